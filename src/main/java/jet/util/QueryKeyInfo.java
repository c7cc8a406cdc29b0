package jet.util;

/**
 * What identifies a query of a report: the object that owns it, the catalog, the data source
 * and the query name.
 */
public interface QueryKeyInfo {
	public String getOwnerId();

	public String getCatalogName();

	public String getDataSourceName();

	public String getQueryName();
}
