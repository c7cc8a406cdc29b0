package toolkit.db;

import java.sql.Connection;
import java.sql.SQLException;

import jet.universe.JetUJDBCConnection;

import toolkit.db.gui.ConnectionsBroker;

/**
 * Opens and frees the JDBC connections of the catalog's connection nodes, with the URL, user,
 * password, driver, isolation and read-only settings that the node holds.
 */
public class ConnectionToolkit {

    /**
     * The node's own isolation and read-only codes are passed unchanged; no query settings are
     * merged in here. A connection obtained here should be given back through freeConnection.
     */
    public static Connection getConnection(JetUJDBCConnection conn) throws SQLException, ClassNotFoundException {
        return ConnectionsBroker.getConnection(conn.getURL(), conn.getUID(), conn.getPSWD(),
                conn.getJdbcDriver(), conn.getTransactionIsolation(), conn.getReadOnly());
    }

    /**
     * Pass only connections that getConnection returned.
     */
    public static void freeConnection(Connection conn) throws SQLException {
        ConnectionsBroker.freeConnection(conn);
    }
}
