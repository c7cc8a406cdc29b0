package jet.dataengine.util;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;
import jet.dataengine8.core.queryengine.sqltoolkit.ParseParametersForQuery;

/**
 * Creates the tool that finds the parameters a query of a catalog uses.
 */
public class ParseParametersForQueryFactory {

	/**
	 * Creates the parameter tool of a query.
	 * @param universe the catalog.
	 * @param dataSourceName the data source of the query.
	 * @param queryName the query.
	 */
	public static IParseParametersForQuery CreateParseParametersForQuery(JetUUniverse universe,
			String dataSourceName, String queryName) throws DSException {
		// Every call makes a new tool for one catalog, data source and query.
		return new ParseParametersForQuery(universe, dataSourceName, queryName);
	}
}
