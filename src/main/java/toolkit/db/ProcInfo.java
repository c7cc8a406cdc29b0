/*
 * Holds a stored procedure's catalog, schema and name together with its vectors of parameters and
 * result columns.
 */
package toolkit.db;

import java.util.Vector;

/**
 * A stored procedure: its qualified name, its parameters (ProcParaInfo) and the columns of its
 * result (ProcColumnInfo).
 */
public class ProcInfo {

    private String catalog;
    private String schema;
    private String name;
    private Vector parameters;
    private Vector columns;

    public ProcInfo(String catalog, String schema, String name, Vector parameters, Vector columns) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        // A null vector becomes an empty one, so getParameters and getColumns never return null; a
        // vector that is passed in is kept as it is, so later changes by the caller show here.
        this.parameters = parameters == null ? new Vector() : parameters;
        this.columns = columns == null ? new Vector() : columns;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public Vector getParameters() {
        return parameters;
    }

    public Vector getColumns() {
        return columns;
    }
}
