package toolkit.db.sql;

/**
 * A primary value. type: 0 literal, 1 set function, 2 other function, 3 column reference,
 * 4 value expression in parentheses, 8 mapping name.
 */
public class ValueExpressionPrimary {

    public Object obj;
    public int type;

    @Override
    public String toString() {
        // Only type 4 gets its parentheses back; every other type prints obj as it is.
        if (type == 4)
            return "(" + obj + ")";
        return String.valueOf(obj);
    }
}
