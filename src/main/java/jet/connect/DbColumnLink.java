package jet.connect;

import toolkit.db.api.SQLMapInfo;

/**
 *DbColumnLink : a column of a table of a statement
 **/
public class DbColumnLink {

    private String columnName;

    /**
     *@param columnName : the column's name in the catalog
     */
    public DbColumnLink(String columnName) {
        this.columnName = columnName;
    }

    /**
     * return the column's name in the database
     *@param mapInfo : the names to use instead of the catalog's, may be null
     */
    public String getDbColumnName(SQLMapInfo mapInfo) {
        if (mapInfo != null) {
            // Names are looked up in upper case, so the map's keys must be upper case; a name with
            // no entry is used as it is.
            Object mapped = mapInfo.getColMap().get(columnName.toUpperCase());
            if (mapped != null)
                return (String) mapped;
        }
        return columnName;
    }
}
