package jet.connect;

import java.util.List;
import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.PsqlTable;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;

/**
 *DbTableLink : Class wrap a table object
 **/

public class DbTableLink implements TableIntf {
    /**
     * this table's name prefix
     */
    private String prefix = "";

    /**
     * this table's quote char
     */
    private String quote = "\"";

    /**
     * this table's name suffix
     */
    private String suffix = "";

    /**
     * table's catalog name
     */
    private String catalog = null;

    /**
     * table's schema name
     */
    private String schema = null;

    /**
     * table's name
     */
    private String tableName = null;

    /**
     * relative name of this table
     */
    private String correlationName = null;

    /**
     * physical name of this table
     */
    private String mappingName = null;

    /**
     * the table if self joined ?
     */
    private boolean selfJoined = false;

    /**
     * the table used as outer table ?
     */
    private boolean outerJoined = false;

    /**
     * table's columns map entity
     */
    private Vector columns = new Vector();

    /**
     * Constructor
     *@param catalog : table's catalog
     *@param schema : table's schema
     *@param tableName : table's name
     *@param correlationName : table's relative name
     *@param mappingName : table's physical name
     *@param prefix : table's prefix
     *@param quote : table's quote char
     *@param suffix : table's suffix
     */
    public DbTableLink(String catalog, String schema, String tableName, String correlationName, String mappingName,
                       String prefix, String quote,
                       String suffix) {
        // The five-argument constructor leaves prefix and suffix empty and the quote as a double
        // quote, so setSupportInfo must run after it to replace them.
        this(catalog, schema, tableName, correlationName, mappingName);
        setSupportInfo(prefix, quote, suffix);
    }

    /**
     * Constructor
     *@param catalog : table's catalog
     *@param schema : table's schema
     *@param tableName : table's name
     *@param correlationName : table's relative name
     *@param mappingName : table's physical name
     */
    public DbTableLink(String catalog, String schema, String tableName, String correlationName, String mappingName) {
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
        this.correlationName = correlationName;
        this.mappingName = mappingName;
    }

    /**
     * return the quoted table's name
     *@param quote : if quoted ?
     *@return : the quoted table's name
     */
    @Override
    public String getTableName(boolean quote) {
        // With quote false the bare stored name is returned, with no prefix, quote char or suffix.
        return quote ? DbTools.quotedWhenNeed(tableName, prefix, this.quote, suffix) : tableName;
    }

    /**
     * return table's relative name
     *@return : table's relative name
     */
    @Override
    public String getCorrelationName() {
        return correlationName;
    }

    /**
     * set table's relative name
     *@param correlationName : table's relative name
     */
    @Override
    public void setCorrelationName(String correlationName) {
        this.correlationName = correlationName;
    }

    @Override
    public String getQaulifiedName(int quoteFlag) {
        return getQaulifiedName(quoteFlag, null);
    }

    @Override
    public String getQaulifiedName(int quoteFlag, SQLMapInfo mapInfo) {
        // When a correlation name is set, it alone is returned and quoteFlag is not used. With
        // mapInfo, the name is looked up under the upper-cased correlation name, so the map keys
        // must be upper case.
        if ((correlationName != null) && (correlationName.length() > 0)) {
            String corrName = (mapInfo == null) ? correlationName : (String) mapInfo.getTabMap().get(correlationName.toUpperCase());
            return DbTools.quotedWhenNeed(corrName, prefix, quote, suffix);
        }
        return PsqlTable.getQaulifiedName(quoteFlag, catalog, schema, tableName, mappingName, prefix, quote, suffix, mapInfo);
    }

    @Override
    public String getTableRef(int quoteFlag) {
        return getTableRef(quoteFlag, null);
    }

    @Override
    public String getTableRef(int quoteFlag, SQLMapInfo mapInfo) {
        if ((correlationName != null) && (correlationName.length() > 0)) {
            // Builds the table-reference form: the qualified table name, one space, then the
            // quoted correlation name, mapped the same way as in getQaulifiedName.
            String name = PsqlTable.getQaulifiedName(quoteFlag, catalog, schema, tableName, mappingName, prefix, quote,
                                                     suffix, mapInfo);
            String corrName = (mapInfo == null) ? correlationName : (String) mapInfo.getTabMap().get(correlationName.toUpperCase());
            return name + " " + DbTools.quotedWhenNeed(corrName, prefix, quote, suffix);
        } else {
            return PsqlTable.getQaulifiedName(quoteFlag, catalog, schema, tableName, mappingName, prefix, quote, suffix, mapInfo);
        }
    }

    @Override
    public Vector getColumnsVector() {
        return getColumnsVector(null);
    }

    @Override
    public Vector getColumnsVector(SQLMapInfo mapInfo) {
        // Every entry of columns must be a DbColumnLink. The result is a new Vector of names in
        // append order, each resolved through mapInfo.
        int size = columns.size();
        Vector tmpVect = new Vector(size);
        String name = null;
        for (int i = 0; i < size; i++) {
            DbColumnLink column = (DbColumnLink) columns.elementAt(i);
            name = column.getDbColumnName(mapInfo);
            tmpVect.addElement(name);
        }
        return tmpVect;
    }

    @Override
    public boolean isSelfJoined() {
        return selfJoined;
    }

    @Override
    public void setSelfJoined(boolean selfJoined) {
        this.selfJoined = selfJoined;
    }

    @Override
    public boolean isOuterJoined() {
        return outerJoined;
    }

    @Override
    public void setOuterJoined(boolean outerJoined) {
        this.outerJoined = outerJoined;
    }

    /**
     * return table's relative name
     *@param quote : is quoted ?
     *@return table's relative name, if no has relative name return the table's name
     */
    public String getTableCorrName(boolean quote) {
        // The correlation name is returned as stored, unquoted, whatever the quote flag says.
        if (correlationName != null && correlationName.length() > 0)
            return correlationName;

        return getTableName(quote);
    }

    public static TableIntf getTableByName(Vector tables, String tableName, String key) {
        int size = tables.size();
        DbTableLink table = null;
        String correlationName = null;

        // Every element must be a DbTableLink. Table names are matched unquoted and
        // case-sensitively, and the first match wins. A table with no correlation name matches
        // only a null or empty key; a table with one matches only a key equal to it. Returns null
        // when nothing matches.
        for (int i = 0; i < size; i++) {
            table = (DbTableLink) tables.elementAt(i);
            if (table.getTableName(false).equals(tableName)) {
                correlationName = table.getCorrelationName();
                if ((correlationName == null) || (correlationName.length() == 0)) {
                    if ((key == null) || (key.length() == 0))
                        return (DbTableLink) tables.elementAt(i);
                } else {
                    if (correlationName.equals(key)) {
                        return (DbTableLink) tables.elementAt(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Any of these can be set to null here, replacing the defaults set at construction.
     */
    public void setSupportInfo(String prefix, String quote, String suffix) {
        this.prefix = prefix;
        this.quote = quote;
        this.suffix = suffix;
    }

    public void setMappingName(String name) {
        mappingName = name;
    }

    public void appendColumn(DbColumnLink col) {
        columns.addElement(col);
    }

    /**
     * Returns the live Vector itself, so additions made through it change this table's columns.
     */
    public List getColumns() {
        return columns;
    }

}
