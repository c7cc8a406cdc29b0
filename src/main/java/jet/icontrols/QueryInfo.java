package jet.icontrols;

/**
 * Names the query that a value comes from: catalog, data source, query, and for a business view
 * its name and resource type.
 */
public interface QueryInfo {

    String getCatalogName();

    String getDatasourceName();

    String getQueryName();

    /**
     * The business view name, with getDataResoureType giving its resource type.
     */
    String getBLName();

    int getDataResoureType();

    boolean isEquals(QueryInfo queryInfo);
}
