/*
 * Holds a LIKE predicate as character expressions for the value, the pattern and an optional
 * escape, printed e.g. as "a NOT LIKE 'x%' ESCAPE '!'".
 */
package toolkit.db.sql;

/**
 * value [NOT] LIKE pattern [ESCAPE character]
 */
public class PredicateLike {

    public CharValueExpression charVal1;
    public CharValueExpression charVal2;
    public CharValueExpression charVal3;
    public boolean bNot;

    @Override
    public String toString() {
        return charVal1 + (bNot ? " NOT" : "") + " LIKE " + charVal2
                + (charVal3 != null ? " ESCAPE " + charVal3 : "");
    }
}
