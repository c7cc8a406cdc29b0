package toolkit.db;

import java.util.Vector;

/**
 * A table of a database as the catalog reads it: its qualified name, its type and the
 * descriptions (jet.connect.DbColDesc) of its columns.
 */
public class TableInfo {

    private String qualifier;
    private String owner;
    private String name;
    private int type;
    /**
     * The list stays empty until setColumns is called.
     */
    private Vector columns = new Vector();

    /**
     * @param type 1 table, 2 view, 4 alias, 8 synonym
     */
    public TableInfo(String qualifier, String owner, String name, int type) {
        this.qualifier = qualifier;
        this.owner = owner;
        this.name = name;
        this.type = type;
    }

    public void setColumns(Vector columns) {
        // The given list is kept itself, so a null here makes getColumns return null.
        this.columns = columns;
    }

    public String getQualifier() {
        return qualifier;
    }

    public String getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * @return the jet.connect.DbColDesc of the columns, in their order in the table
     */
    public Vector getColumns() {
        return columns;
    }
}
