package toolkit.db.sql;

/**
 * A comparison operator with its optional outer join markers ("*" or "(+)") on either side.
 * type: 0 "&lt;", 1 "=", 2 "&gt;", 3 "&lt;=", 4 "&gt;=", 5 "&lt;&gt;".
 */
public class CompOprt {

    public int type;
    public String str;
    /** the marker before the operator, or null */
    public String loj;
    /** the marker after the operator, or null */
    public String roj;

    @Override
    public String toString() {
        // A missing marker adds nothing, so "=" with roj "(+)" prints as "=(+)".
        return (loj != null ? loj : "") + str + (roj != null ? roj : "");
    }
}
