package toolkit.db.sql;

/**
 * A primary value with an optional COLLATE or AT LOCAL suffix in extra.
 */
public class NumericPrimary {

    public Object obj;
    public int type;
    public String extra;

    @Override
    public String toString() {
        // extra is trimmed and set off by one blank, e.g. "x" plus " COLLATE c " prints "x COLLATE
        // c".
        return obj + (extra != null ? " " + extra.trim() : "");
    }
}
