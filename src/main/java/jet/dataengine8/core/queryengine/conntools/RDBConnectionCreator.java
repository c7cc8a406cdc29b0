/*
 * Opens a new JDBC connection through DriverManager with the relational connection's driver, URL,
 * user and password, and turns a missing driver class or a SQL failure into a DSException with
 * code 2136.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * Opens JDBC connections with the driver, URL, user and password of a relational connection.
 */
public class RDBConnectionCreator extends AConnectionCreator {

	private final JRdbConnection connection;

	public RDBConnectionCreator(JRdbConnection connection) {
		this.connection = connection;
	}

	public int getType() {
		return RDB_TYPE;
	}

	public Connection createRDBConnection() throws DSException {
		try {
			String driver = connection.getDriver();
			// The driver class is loaded only when one is named; a null or empty name leaves
			// DriverManager to pick a registered driver that accepts the URL.
			if (driver != null && driver.length() > 0) {
				Class.forName(driver);
			}
			return DriverManager.getConnection(connection.getUrl(), connection.getUser(), connection.getPassword());
		} catch (ClassNotFoundException e) {
			throw new DSException(2136, new Object[] { "JDBC driver not found: " + e.getMessage() }, e);
		} catch (SQLException e) {
			throw new DSException(2136, new Object[] { e.getMessage() }, e);
		}
	}
}
