package toolkit.db;

import java.io.Serializable;
import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

/**
 * A table of a query of the catalog: its name, qualifier (catalog) and owner (schema) in the
 * database, the name the catalog gives it (its mapping name), the correlation name the query
 * gives it, the catalog connection it comes from, and its columns (PsqlColumn).
 */
public class PsqlTable implements Serializable {

    /**
     * qualification pattern: the table name alone
     */
    public static final int UNQUALIFIED = 0;

    /**
     * qualification pattern: schema.table
     */
    public static final int TWO_PART = 1;

    /**
     * qualification pattern: catalog.schema.table
     */
    public static final int THREE_PART = 2;

    /**
     * @param qualifyPattern UNQUALIFIED, TWO_PART or THREE_PART
     * @param catalog the table's catalog, may be null
     * @param schema the table's schema, may be null
     * @param tableName the table's name
     * @param mappingName the catalog's name of the table; when mapInfo maps it (in upper case),
     *            the name it maps to stands for the table name
     * @param extraNameChars, quote, extraKeywords: how names are quoted, see
     *            DbTools.quotedWhenNeed
     * @return the table's name qualified by the parts the pattern asks for and has, each quoted
     *         when needed, separated by "."
     */
    public static String getQaulifiedName(int qualifyPattern, String catalog, String schema,
            String tableName, String mappingName, String extraNameChars, String quote,
            String extraKeywords, SQLMapInfo mapInfo) {
        String name = tableName;
        if (mapInfo != null && mappingName != null) {
            // The map is keyed in upper case, so the mapping name "orders" is looked up as
            // "ORDERS"; the table name itself is never looked up.
            Object mapped = mapInfo.getTabMap().get(mappingName.toUpperCase());
            if (mapped != null)
                name = (String) mapped;
        }
        StringBuffer sb = new StringBuffer();
        // The catalog is written only for THREE_PART. A null or empty part is left out, so
        // THREE_PART with no catalog gives "schema.table".
        if (qualifyPattern == THREE_PART && catalog != null && catalog.length() > 0)
            sb.append(DbTools.quotedWhenNeed(catalog, extraNameChars, quote, extraKeywords)).append('.');
        // This relies on THREE_PART being greater than TWO_PART; renumbering the patterns changes
        // which parts are written.
        if (qualifyPattern >= TWO_PART && schema != null && schema.length() > 0)
            sb.append(DbTools.quotedWhenNeed(schema, extraNameChars, quote, extraKeywords)).append('.');
        // For example, THREE_PART with "c", "s" and "t" gives c.s.t, each part quoted only when
        // needed.
        return sb.append(DbTools.quotedWhenNeed(name, extraNameChars, quote, extraKeywords)).toString();
    }

    public String name;
    public String mappingName;
    public String qualifier;
    public String owner;
    public String correlationName;
    /** the resource name of the catalog connection the table comes from */
    public String connection;
    public Vector columns = new Vector();
    /**
     * The field is transient, so a table read back from serialized form has no source object until
     * setDataObj is called.
     */
    protected transient Object dataObj;

    public PsqlTable() {
    }

    public PsqlTable(String qualifier, String owner, String name, String mappingName) {
        this.qualifier = qualifier;
        this.owner = owner;
        this.name = name;
        this.mappingName = mappingName;
    }

    public String getName() {
        return name;
    }

    public String getQualifier() {
        return qualifier;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * @return the catalog's name of the table, its own name when the catalog gives it none
     */
    public String getMappingName() {
        return mappingName == null ? name : mappingName;
    }

    public String getCorrelationName() {
        return correlationName;
    }

    public void setCorrelationName(String correlationName) {
        this.correlationName = correlationName;
    }

    /**
     * @return the name the query knows the table by: its correlation name, or else its name
     */
    public String getNameCorr() {
        // An empty correlation name counts as none.
        return correlationName != null && correlationName.length() > 0 ? correlationName : name;
    }

    /**
     * Like {@link #getNameCorr()}, with the name that mapInfo maps the name (in upper case) to.
     */
    public String getNameCorr(SQLMapInfo mapInfo) {
        String n = getNameCorr();
        if (mapInfo != null && n != null) {
            Object mapped = mapInfo.getTabMap().get(n.toUpperCase());
            if (mapped != null)
                return (String) mapped;
        }
        return n;
    }

    /**
     * @return the name that shows the table in a query: its correlation name when it has one,
     *         else its mapping name (mapping true) or its name
     */
    public String getShowName(boolean mapping) {
        if (correlationName != null && correlationName.length() > 0)
            return correlationName;
        return mapping ? getMappingName() : name;
    }

    /**
     * @return the catalog connection (or other source object) the table comes from
     */
    public Object getDataObj() {
        return dataObj;
    }

    public void setDataObj(Object dataObj) {
        this.dataObj = dataObj;
    }

    /**
     * Gives the table a list of columns of its own, empty.
     */
    public void newVectors() {
        // A fresh list means the table no longer shares a list given earlier through setColumns.
        columns = new Vector();
    }

    public Vector getColumns() {
        return columns;
    }

    public void setColumns(Vector columns) {
        // The list given is kept itself, not copied, so later changes to it show here.
        this.columns = columns;
    }

    public PsqlColumn getColumnByName(String colName) {
        // A null name finds nothing. The match ignores case, and the first of two equal names
        // wins.
        for (int i = 0; colName != null && i < columns.size(); i++) {
            PsqlColumn col = (PsqlColumn) columns.elementAt(i);
            if (colName.equalsIgnoreCase(col.getName()))
                return col;
        }
        return null;
    }

    public PsqlColumn getColumnByMappingName(String colMappingName) {
        for (int i = 0; colMappingName != null && i < columns.size(); i++) {
            PsqlColumn col = (PsqlColumn) columns.elementAt(i);
            if (colMappingName.equalsIgnoreCase(col.getMappingName()))
                return col;
        }
        return null;
    }

    /**
     * @return a table with the same names, source and copies of the columns
     */
    public PsqlTable getCopy() {
        PsqlTable t = new PsqlTable(qualifier, owner, name, mappingName);
        t.correlationName = correlationName;
        t.connection = connection;
        // The source object is shared with the copy, while each column is copied through its own
        // getCopy.
        t.dataObj = dataObj;
        for (int i = 0; i < columns.size(); i++)
            t.columns.addElement(((PsqlColumn) columns.elementAt(i)).getCopy());
        return t;
    }

    /**
     * @return the table as it stands in a FROM clause: its qualified name, followed by its
     *         correlation name when it has one (mapped through mapInfo)
     */
    public String getTableRef(int qualifyPattern, String extraNameChars, String quote, String extraKeywords,
            SQLMapInfo mapInfo) {
        // Passing getMappingName lets mapInfo find the table by its catalog name, or by its own
        // name when it has none.
        String ref = getQaulifiedName(qualifyPattern, qualifier, owner, name, getMappingName(), extraNameChars,
                quote, extraKeywords, mapInfo);
        if (correlationName != null && correlationName.length() > 0)
            ref += " " + DbTools.quotedWhenNeed(getNameCorr(mapInfo), extraNameChars, quote, extraKeywords);
        return ref;
    }

    /**
     * @return the first table of tables with the given qualifier, owner and name (a null
     *         qualifier or owner matches any), compared with case when caseSensitive
     */
    public static PsqlTable getTableByName(Vector tables, String qualifier, String owner, String name,
            boolean caseSensitive) {
        for (int i = 0; tables != null && i < tables.size(); i++) {
            PsqlTable t = (PsqlTable) tables.elementAt(i);
            // A null name never matches, while a null or empty qualifier or owner matches any.
            if (t != null && same(qualifier, t.qualifier, caseSensitive) && same(owner, t.owner, caseSensitive)
                    && name != null && (caseSensitive ? name.equals(t.name) : name.equalsIgnoreCase(t.name)))
                return t;
        }
        return null;
    }

    /**
     * Like {@link #getTableByName(Vector, String, String, String, boolean)}, and the table must
     * also have the given correlation name (none when it is null or empty).
     */
    public static PsqlTable getTableByName(Vector tables, String qualifier, String owner, String name,
            String correlationName, boolean caseSensitive) {
        for (int i = 0; tables != null && i < tables.size(); i++) {
            PsqlTable t = (PsqlTable) tables.elementAt(i);
            if (t != null && same(qualifier, t.qualifier, caseSensitive) && same(owner, t.owner, caseSensitive)
                    && name != null && (caseSensitive ? name.equals(t.name) : name.equalsIgnoreCase(t.name))
                    && blankOr(correlationName).equalsIgnoreCase(blankOr(t.correlationName)))
                return t;
        }
        return null;
    }

    private static boolean same(String wanted, String has, boolean caseSensitive) {
        // An empty wanted part matches a table whose part is null as well.
        if (wanted == null || wanted.length() == 0)
            return true;
        return caseSensitive ? wanted.equals(has) : wanted.equalsIgnoreCase(has);
    }

    private static String blankOr(String s) {
        return s == null ? "" : s;
    }

    public String toString() {
        // The mapping name is shown when the table has no correlation name.
        return getShowName(true);
    }
}
