package toolkit.db.sql;

/**
 * A row value: one element, or (type 1) a list of elements in parentheses.
 */
public class RowValueConstructor {

    public Object obj;
    public int type;

    @Override
    public String toString() {
        // Only a list (type 1) gets parentheses; any other type prints obj bare.
        if (type == 1)
            return "(" + obj + ")";
        return String.valueOf(obj);
    }
}
