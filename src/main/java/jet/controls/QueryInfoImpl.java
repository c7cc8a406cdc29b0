/*
 * Holds a fixed description of a query: catalog, data source, query name, business view name and
 * data resource type. All five are set once in the constructor and read through getters. Null
 * catalog and data source names are replaced by defaults, so those two getters never return null,
 * which lets isEquals() call equals() on them directly.
 */
package jet.controls;

import jet.icontrols.QueryInfo;

public class QueryInfoImpl implements QueryInfo {
    private String catalogName = "";
    private String datasourceName = "Data Source 1";
    private String queryName = null;
    private String blName = null;
    private int dataResourceType = 0;

    /**
     * create query info
     */
    public QueryInfoImpl(String catalogName, String datasourceName,
                         String queryName) {
        // Delegates with no business view name and resource type 0, the case in which isEquals()
        // ignores the view name.
        this(catalogName, datasourceName, queryName, null, 0);
    }

    /**
     * create query info with business view name and data resource type
     */
    public QueryInfoImpl(String catalogName, String datasourceName,
                         String queryName, String blName, int dataResourceType) {

        if(catalogName == null) {
            this.catalogName = "";
        } else {
            this.catalogName = catalogName;
        }

        if(datasourceName == null) {
            this.datasourceName = "Data Source 1";
        } else {
            this.datasourceName = datasourceName;
        }

        this.queryName = queryName;
        this.blName = blName;
        this.dataResourceType = dataResourceType;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getDatasourceName() {
        return datasourceName;
    }

    public String getQueryName() {
        return queryName;
    }

    public String getBLName() {
        return blName;
    }

    public int getDataResoureType() {
        return dataResourceType;
    }

    /**
     * compare another query info is equals this
     *
     * @param queryInfo QueryInfo
     * @return boolean true: equal, otherwise, not equal
     */
    public boolean isEquals(QueryInfo queryInfo){
        if(queryInfo == null) {
            return false;
        }

        boolean result = true;
        result = result && (getCatalogName().equals(queryInfo.getCatalogName()));
        result = result && (getDatasourceName().equals(queryInfo.getDatasourceName()));
        // Query names may be null, and two null names match.
        result = result && (getQueryName() == null ? queryInfo.getQueryName() == null
                : getQueryName().equals(queryInfo.getQueryName()));
        result = result && (getDataResoureType() == queryInfo.getDataResoureType());

        // The business view name counts only when the resource type is non-zero. With type 0, two
        // infos that differ only in blName are equal.
        if (result && getDataResoureType() != 0) {
            result = (getBLName().equals(queryInfo.getBLName()));
        }

        return result;
    }
}
