package toolkit.db;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A user data source to add to the catalog: the class that provides the data, the parameter
 * string it is given, and the columns (ColumnInfo) of its result.
 */
public class DataSourceInfo {

    private String dsName;
    private String description;
    private String className;
    private String parameter;
    private boolean specifyMetaData;
    private Vector columns;
    private Hashtable paramNameFormatPair;

    /**
     * @param specifyMetaData true when the columns are given here rather than read from the
     *            data source
     * @param paramNameFormatPair the formats of the parameters' values, by parameter name
     */
    public DataSourceInfo(String dsName, String description, String className, String parameter,
            boolean specifyMetaData, Vector columns, Hashtable paramNameFormatPair) {
        this.dsName = dsName;
        this.description = description;
        this.className = className;
        this.parameter = parameter;
        this.specifyMetaData = specifyMetaData;
        // A null column list or format table becomes an empty one, so the getters never return
        // null. A list or table that is passed in is kept as the same object, so later changes by
        // the caller show through the getters.
        this.columns = columns == null ? new Vector() : columns;
        this.paramNameFormatPair = paramNameFormatPair == null ? new Hashtable() : paramNameFormatPair;
    }

    public String getDSName() {
        return dsName;
    }

    public String getDescription() {
        return description;
    }

    public String getClassName() {
        return className;
    }

    public String getParameter() {
        return parameter;
    }

    public boolean isSpecifyMetaData() {
        return specifyMetaData;
    }

    public Vector getColumns() {
        return columns;
    }

    public Hashtable getParamNameFormatPair() {
        return paramNameFormatPair;
    }
}
