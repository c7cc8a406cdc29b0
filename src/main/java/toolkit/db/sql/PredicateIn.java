/*
 * Holds an IN predicate that tests a row value against either a subquery or a list of value
 * expressions, and prints it back as SQL.
 */
package toolkit.db.sql;

import java.util.Vector;

/**
 * row [NOT] IN (values), or row [NOT] IN subquery
 */
public class PredicateIn {

    public RowValueConstructor rowVal;
    public boolean bNot;
    public Vector<ValueExpression> valueList = new Vector<ValueExpression>();
    public Subquery subquery;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(rowVal).append(bNot ? " NOT IN " : " IN ");
        // A subquery takes precedence, so when it is set the value list is not printed; with no
        // subquery an empty list prints as "a IN ()".
        if (subquery != null)
            return sb.append(subquery).toString();
        sb.append('(');
        for (int i = 0; i < valueList.size(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(valueList.elementAt(i));
        }
        return sb.append(')').toString();
    }
}
