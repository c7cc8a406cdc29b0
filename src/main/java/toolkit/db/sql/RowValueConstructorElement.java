package toolkit.db.sql;

/**
 * One element of a row value. type: 0 a value expression, 1 NULL, 2 DEFAULT.
 */
public class RowValueConstructorElement {

    public ValueExpression valExp;
    public int type;

    @Override
    public String toString() {
        // For NULL and DEFAULT, valExp is not printed even when set.
        if (type == 1)
            return "NULL";
        if (type == 2)
            return "DEFAULT";
        return String.valueOf(valExp);
    }
}
