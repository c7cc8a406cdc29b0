package toolkit.db.api;

import java.util.Hashtable;
import java.util.Map;

/**
 * The names a statement is to use in place of the catalog's: the names of tables and
 * correlation names, and the names of columns, each kept under the catalog's name in upper
 * case.
 */
public class SQLMapInfo {

    private Map tabMap;
    private Map colMap;

    public SQLMapInfo(Map tabMap, Map colMap) {
        // A null map becomes an empty Hashtable, so lookups need no null check. A given map is
        // kept itself, not copied.
        this.tabMap = tabMap == null ? new Hashtable() : tabMap;
        this.colMap = colMap == null ? new Hashtable() : colMap;
    }

    /**
     * @return the table and correlation names to use, by the catalog's name in upper case
     */
    public Map getTabMap() {
        return tabMap;
    }

    /**
     * @return the column names to use, by the catalog's name in upper case
     */
    public Map getColMap() {
        return colMap;
    }
}
