package jet.rptservice.api;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

/**
 * Tells the names of the parameters a catalog query uses.
 */
public interface IQueryParameterProvider {
	/**
	 * A failure to read the query from the catalog is thrown as a DSException.
	 */
	String[] getQueryParamNames(JetUUniverse universe, String dsName, String queryName) throws DSException;
}
