package toolkit.db.sql;

/**
 * A character primary with an optional collate clause.
 */
public class CharFactor {

    public CharPrimary cp;
    public String cc;

    @Override
    public String toString() {
        // The collate clause is trimmed and set off by one space; a null clause adds nothing.
        return cp + (cc != null ? " " + cc.trim() : "");
    }
}
