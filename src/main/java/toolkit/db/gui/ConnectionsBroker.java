package toolkit.db.gui;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Opens the JDBC connections the engine runs queries on, and closes them when they are freed.
 * The transaction isolation and read-only settings are this program's codes (see
 * jet.universe.JetUQueriable): isolation 0 and read-only 1 keep the driver's own setting.
 */
public class ConnectionsBroker {

    /**
     * @param url the JDBC URL
     * @param uid the user, may be null
     * @param pwd the password, may be null
     * @param driver the class of the JDBC driver, loaded first; null or "" when the driver
     *            registers itself
     */
    public static Connection getConnection(String url, String uid, String pwd, String driver)
            throws SQLException, ClassNotFoundException {
        // Loading the class runs the driver's static setup, which registers it with DriverManager.
        // The name is trimmed first.
        if (driver != null && driver.trim().length() > 0)
            Class.forName(driver.trim());
        // With both null, the URL alone is passed so the driver can take credentials from it; if
        // only one is null, null is passed for it.
        if (uid == null && pwd == null)
            return DriverManager.getConnection(url);
        return DriverManager.getConnection(url, uid, pwd);
    }

    /**
     * @param transactionIsolation 1 none, 2 read uncommitted, 3 read committed, 4 repeatable
     *            read, 5 serializable; 0 keeps the driver's setting
     * @param readOnly 2 read-only, 0 read-write; 1 keeps the driver's setting
     */
    public static Connection getConnection(String url, String uid, String pwd, String driver,
            int transactionIsolation, int readOnly) throws SQLException, ClassNotFoundException {
        Connection conn = getConnection(url, uid, pwd, driver);
        // The settings are applied before the connection is returned, so callers never get it with
        // the driver's defaults when a code asks otherwise.
        apply(conn, transactionIsolation, readOnly);
        return conn;
    }

    /**
     * sets the isolation and read-only codes on conn
     */
    static void apply(Connection conn, int transactionIsolation, int readOnly) throws SQLException {
        // Code 0, and any code outside 1 to 5, leaves the isolation as the driver set it.
        switch (transactionIsolation) {
            case 1:
                conn.setTransactionIsolation(Connection.TRANSACTION_NONE);
                break;
            case 2:
                conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
                break;
            case 3:
                conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                break;
            case 4:
                conn.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
                break;
            case 5:
                conn.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
                break;
            default:
                break;
        }
        // Any code other than 0 or 2, such as 1, leaves read-only as the driver set it.
        if (readOnly == 2)
            conn.setReadOnly(true);
        else if (readOnly == 0)
            conn.setReadOnly(false);
    }

    /**
     * @param name the JNDI name of a javax.sql.DataSource
     * @param uid the user, or null to use the data source's own
     * @param pwd the password
     */
    public static Connection getJNDIConnection(String name, String uid, String pwd) throws SQLException, NamingException {
        DataSource ds = (DataSource) new InitialContext().lookup(name);
        // An empty user counts as none, and the password is then ignored.
        if (uid == null || uid.length() == 0)
            return ds.getConnection();
        return ds.getConnection(uid, pwd);
    }

    /**
     * closes a connection got from this broker
     */
    public static void freeConnection(Connection conn) throws SQLException {
        // A null or already closed connection is skipped, so freeing twice does no harm.
        if (conn != null && !conn.isClosed())
            conn.close();
    }
}
