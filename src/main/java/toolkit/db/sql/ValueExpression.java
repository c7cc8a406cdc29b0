package toolkit.db.sql;

/**
 * A value expression; type 1 holds a NumericValueExpression in obj.
 */
public class ValueExpression {

    public Object obj;
    public int type;

    @Override
    public String toString() {
        // String.valueOf prints "null" when obj has not been set.
        return String.valueOf(obj);
    }
}
