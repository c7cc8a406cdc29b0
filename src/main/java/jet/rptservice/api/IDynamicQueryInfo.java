/*
 * Describes how a query's data is supplied at run time: getQueryType returns one of the QUERY_TYPE
 * codes, and the remaining getters cover each kind of source, namely a result set or its provider
 * with bind info, an external runner, a connection, a connection info provider, or a driver URL
 * with user id and password.
 */
package jet.rptservice.api;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datasource.JRExternalQueryRunner;
import jet.server.intf.engine.ConnectionInfoProvider;

public interface IDynamicQueryInfo {
	/**
	 * -1 marks an info with no valid type; the valid codes run from 1 to 6.
	 */
	public static final int QUERY_TYPE_INVALID_TYPE = -1;
	public static final int QUERY_TYPE_RESULT_SET = 1;
	public static final int QUERY_TYPE_RUNNER = 2;
	public static final int QUERY_TYPE_CONNECTION = 3;
	public static final int QUERY_TYPE_DRIVER_URL = 4;
	public static final int QUERY_TYPE_CONNECTION_INFO_PROVIDER = 5;
	public static final int QUERY_TYPE_RESULT_SET_PROVIDER = 6;

	public int getQueryType();

	public ResultSet getResultSet();

	public ResultSetProvidor getResultSetProvider();

	public MappingNameBindInfo[] getBindInfo();

	public JRExternalQueryRunner getExternalQueryRunner();

	public Connection getConnection();

	public boolean isFetchSupportInfo();

	public ConnectionInfoProvider getConnectionInfoProvider();

	public String getUrl();

	public String getJdbcDriver();

	public String getUserId();

	public String getPassword();
}
