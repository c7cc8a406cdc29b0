package toolkit.db;

/**
 * A column of the result of a stored procedure.
 */
public class ProcColumnInfo {

    /**
     * The field is public and writable, and getName returns its current value.
     */
    public String strName;

    public ProcColumnInfo(String name) {
        strName = name;
    }

    public String getName() {
        return strName;
    }
}
