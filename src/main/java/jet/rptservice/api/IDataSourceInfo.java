package jet.rptservice.api;

/**
 * Where the data of a component comes from: the data source and query of the catalog, or the
 * business view, and which kind of resource it is.
 */
public interface IDataSourceInfo {
	String getDataSourceName();

	String getQueryName();

	String getBLName();

	/**
	 * Tells whether the data source and query names apply or the business view name does.
	 */
	int getDataResourceType();
}
