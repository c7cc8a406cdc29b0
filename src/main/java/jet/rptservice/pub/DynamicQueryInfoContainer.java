/*
 * Collects settings that tell a query how to get its data, either as one default set or per data
 * set name, and resolves which set applies to a given data set. Each setter pair writes into the
 * default holder or into a holder created on first use for that name; both are built lazily under
 * the container's lock. getDynamicQueryInfo then picks a holder by the query type each one derives
 * from which of its fields are filled. Connection properties keyed by connection name are kept
 * only per data set, behind a provider the holder exposes.
 */
package jet.rptservice.pub;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Properties;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datasource.JRExternalQueryRunner;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.server.intf.engine.ConnectionInfoProvider;

public class DynamicQueryInfoContainer implements IDynamicQueryInfoProvider {
	/**
	 * Stays null until a setter without a data set name is called, so lookups can return null.
	 */
	private _DynamicQueryInfo defaultInfo;
	private HashMap infoMap;
	synchronized private _DynamicQueryInfo getDefaultInfo() {
		if (defaultInfo == null)
			defaultInfo = new _DynamicQueryInfo();
		return defaultInfo;
	}

	synchronized private _DynamicQueryInfo getOrCreateInfo(String dataSetName) {
		// An unknown name gets an empty holder registered at once, so any per-name setter call
		// makes that name visible to getDynamicQueryInfo.
		if (this.infoMap == null)
			infoMap = new HashMap();

		_DynamicQueryInfo info = (_DynamicQueryInfo) infoMap.get(dataSetName);
		if (info == null) {
			info = new _DynamicQueryInfo();
			infoMap.put(dataSetName, info);
		}
		return info;
	}

	public void setUrl(String url) {
		getDefaultInfo().url = url;
	}
	public void setUrl(String dataSetName, String url) {
		getOrCreateInfo(dataSetName).url = url;
	}

	public void setUserId(String id) {
		getDefaultInfo().userId = id;
	}
	public void setUserId(String dataSetName, String id) {
		getOrCreateInfo(dataSetName).userId = id;
	}

	public void setPassword(String pwd) {
		getDefaultInfo().password = pwd;
	}
	public void setPassword(String dataSetName, String pwd) {
		getOrCreateInfo(dataSetName).password = pwd;
	}

	public void setJdbcDriver(String driver) {
		getDefaultInfo().jdbcDriver = driver;
	}
	public void setJdbcDriver(String dataSetName, String driver) {
		getOrCreateInfo(dataSetName).jdbcDriver = driver;
	}

	public void setFetchSupportInfo(boolean fetchSupportInfo) {
		getDefaultInfo().fetchSupportInfo = fetchSupportInfo;
	}
	public void setFetchSupportInfo(String dataSetName,
			boolean fetchSupportInfo) {
		getOrCreateInfo(dataSetName).fetchSupportInfo = fetchSupportInfo;
	}

	public void setConnection(Connection connection) {
		getDefaultInfo().connection = connection;
	}
	public void setConnection(String dataSetName, Connection connection) {
		getOrCreateInfo(dataSetName).connection = connection;
	}

	public void setResultSet(ResultSet resultSet) {
		getDefaultInfo().resultSet = resultSet;
	}
	public void setResultSet(String dataSetName, ResultSet resultSet) {
		getOrCreateInfo(dataSetName).resultSet = resultSet;
	}

	public void setBindInfos(MappingNameBindInfo[] bindInfos) {
		getDefaultInfo().bindInfos = bindInfos;
	}
	public void setBindInfos(String dataSetName,
			MappingNameBindInfo[] bindInfos) {
		getOrCreateInfo(dataSetName).bindInfos = bindInfos;
	}

	public void setExternalQueryRunner(JRExternalQueryRunner externalQueryRunner) {
		getDefaultInfo().externalQueryRunner = externalQueryRunner;
	}
	public void setExternalQueryRunner(String dataSetName,
			JRExternalQueryRunner externalQueryRunner) {
		getOrCreateInfo(dataSetName).externalQueryRunner = externalQueryRunner;
	}

	public void setSqlStatment(String sqlStatment) {
		getDefaultInfo().sqlStatment = sqlStatment;
	}
	public void setSqlStatment(String dataSetName, String sqlStatment) {
		getOrCreateInfo(dataSetName).sqlStatment = sqlStatment;
	}

	/**
	 * No default form exists; properties are stored per data set and connection name, and a later
	 * call for the same names replaces the earlier Properties.
	 */
	public void setConnectionInfo(String dataSetName, String connectionName, Properties connectionInfo) {
		getOrCreateInfo(dataSetName).addConnectionInfo(connectionName, connectionInfo);
	}

	public IDynamicQueryInfo getDynamicQueryInfo(String dataSetName) {
		// Falls back to the default holder when the name has no holder or its holder derives type
		// -1. A holder with only connection properties (type 5) gives way to a default of type 1
		// to 4; e.g. a data set with only connection info while the default has a URL resolves to
		// the default. Otherwise the data set's own holder wins, even over a fuller default.
		if (infoMap != null && infoMap.containsKey(dataSetName)) {
			_DynamicQueryInfo objectInfo = (_DynamicQueryInfo) infoMap
					.get(dataSetName);

			int queryType = objectInfo.getQueryType();
			// -1: invalid, 5: connection info only
			if (queryType == -1) {
				return defaultInfo;
			} else if (queryType == 5
					&& defaultInfo != null) {
				int defaultQueryType = defaultInfo.getQueryType();
				if (defaultQueryType != -1
						&& defaultQueryType != 5) {
					return defaultInfo;
				}
			}
			return objectInfo;
		} else {
			return defaultInfo;
		}
	}

	private class _DynamicQueryInfo implements IDynamicQueryInfo {
		private String url;

		private String userId;

		private String password;

		private String jdbcDriver;

		private boolean fetchSupportInfo;

		private Connection connection;

		private ResultSet resultSet;

		private MappingNameBindInfo[] bindInfos;

		private JRExternalQueryRunner externalQueryRunner;

		private String sqlStatment;

		private _ConnectionInfoContainer connectionInfoContainer;

		public int getQueryType() {
			// First match wins: result set 1, external runner 2, connection 3, JDBC settings 4,
			// connection properties 5, else -1. With both a result set and a connection set, the
			// type is 1. For type 4, driver and URL need non-blank text, but any non-null user id
			// or password counts, even an empty one.
			int type = -1; // invalid
			if (resultSet != null) {
				type = 1; // result set
			} else if (externalQueryRunner != null) {
				type = 2; // external query runner
			} else if (connection != null) {
				type = 3; // connection
			} else if ((jdbcDriver != null && jdbcDriver.trim().length() > 0)
					|| (url != null && url.trim().length() > 0)
					|| userId != null || password != null) {
				type = 4; // jdbc
			} else if (connectionInfoContainer != null) {
				type = 5; // connection info
			}

			return type;
		}

		public ResultSet getResultSet() {
			return this.resultSet;
		}

		public ResultSetProvidor getResultSetProvider() {
			return null;
		}

		public MappingNameBindInfo[] getBindInfo() {
			return this.bindInfos;
		}

		public JRExternalQueryRunner getExternalQueryRunner() {
			return this.externalQueryRunner;
		}

		public Connection getConnection() {
			return this.connection;
		}

		public boolean isFetchSupportInfo() {
			return this.fetchSupportInfo;
		}

		public String getUrl() {
			return this.url;
		}

		public String getJdbcDriver() {
			return this.jdbcDriver;
		}

		public String getUserId() {
			return this.userId;
		}

		public String getPassword() {
			return this.password;
		}

		synchronized private void addConnectionInfo(String connectionName,
				Properties connectionInfo) {
			// Creates the property container on first call; adding the same connection name again
			// overwrites the earlier entry.
			if (connectionInfoContainer == null)
				connectionInfoContainer = new _ConnectionInfoContainer();
			connectionInfoContainer.connectionInfos
					.put(connectionName, connectionInfo);
		}

		public ConnectionInfoProvider getConnectionInfoProvider() {
			return this.connectionInfoContainer;
		}
	}

	private class _ConnectionInfoContainer implements ConnectionInfoProvider {
		private HashMap connectionInfos;

		private _ConnectionInfoContainer() {
			connectionInfos = new HashMap();
		}

		public Properties getConnectionInfo(String connectionName)
				throws RemoteException {
			// Returns null for a connection name never added.
			return (Properties) connectionInfos.get(connectionName);
		}
	}
}
