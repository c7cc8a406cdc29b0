package toolkit.db.sql;

/**
 * A character primary; type 0 holds a ValueExpressionPrimary in obj.
 */
public class CharPrimary {

    public Object obj;
    public int type;

    @Override
    public String toString() {
        // String.valueOf prints a null obj as the text null.
        return String.valueOf(obj);
    }
}
