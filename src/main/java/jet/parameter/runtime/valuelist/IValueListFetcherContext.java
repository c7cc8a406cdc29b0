/*
 * Gives value-list fetching the runtime environment of a parameter. That covers its universe,
 * related parameters, user and security data, query id, item limit, locale, connection settings
 * and a live connection. IExpBuilder only calls getUniverse.
 */
package jet.parameter.runtime.valuelist;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.formula.ParamDesc;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public interface IValueListFetcherContext {
	JetUUniverse getUniverse(ParamDesc paramDesc) ;
	Hashtable getRelatedParameters(ParamDesc paramDesc);
	public String getUserName(ParamDesc paramDesc);
	/**
	 * The security context is looked up per data source as well as per parameter.
	 */
	SecurityContext getSecurityContext(ParamDesc paramDesc, String dataSource) ;
	SecurityData getSecurityData(ParamDesc paramDesc) ;
	int getQueryID(ParamDesc paramDesc) ;
	int getMaxItemCount(ParamDesc paramDesc);
	boolean isUseConnectionFormat(ParamDesc paramDesc) ;
	Locale getLocale(ParamDesc paramDesc);
	Properties getConnectionInfo(ParamDesc paramDesc);
	Connection getConnection(ParamDesc paramDesc) ;
	Vector getParamUsedByQuery(ParamDesc paramDesc) ;
}
