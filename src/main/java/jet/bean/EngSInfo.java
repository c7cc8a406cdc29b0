/*
 * Holds the values a caller passes to the constructor: a connection, server info, a where clause
 * with its name, and the URL, user name, password and driver name for a database.
 */
package jet.bean;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.server.api.ServerInfo;

public class EngSInfo {
	ResultSet resultSet;
	Connection connection;
	ServerInfo serverInfo;
	String whereString;
	String whereName;
	String strURL;
	String userName;
	String password;
	String driverName;

	public EngSInfo(Connection connection, ServerInfo serverInfo, String whereString, String whereName, String strURL, String userName, String password, String driverName) {
		this.resultSet = resultSet;
		this.connection = connection;
		this.serverInfo = serverInfo;
		this.whereString = whereString;
		this.whereName = whereName;
		this.strURL = strURL;
		this.userName = userName;
		this.password = password;
		this.driverName = driverName;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public Connection getConnection() {
		return connection;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public String getWhereString() {
		return whereString;
	}

	/**
	 * Returns the same field as getWhereName.
	 */
	public String getwhereName() {
		return whereName;
	}

	/**
	 * Of the four connection parameters, only the URL has a getter here; user name, password and
	 * driver name are stored but not exposed.
	 */
	public String getStrURL() {
		return strURL;
	}

	public String getWhereName() {
		return whereName;
	}

}
