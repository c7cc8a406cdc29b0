package toolkit.db;

import toolkit.db.api.SQLMapInfo;

/**
 * A table of a query of the catalog.
 */
public class PsqlTable {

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
            Object mapped = mapInfo.getTabMap().get(mappingName.toUpperCase());
            if (mapped != null)
                name = (String) mapped;
        }
        StringBuffer sb = new StringBuffer();
        if (qualifyPattern == THREE_PART && catalog != null && catalog.length() > 0)
            sb.append(DbTools.quotedWhenNeed(catalog, extraNameChars, quote, extraKeywords)).append('.');
        if (qualifyPattern >= TWO_PART && schema != null && schema.length() > 0)
            sb.append(DbTools.quotedWhenNeed(schema, extraNameChars, quote, extraKeywords)).append('.');
        return sb.append(DbTools.quotedWhenNeed(name, extraNameChars, quote, extraKeywords)).toString();
    }
}
