package toolkit.db;

/**
 * A column of the result of a user data source.
 */
public class ColumnInfo {

    /**
     * The name as given to the constructor. It is public, so callers may read and change it
     * directly.
     */
    public String strName;

    public ColumnInfo(String name) {
        strName = name;
    }
}
