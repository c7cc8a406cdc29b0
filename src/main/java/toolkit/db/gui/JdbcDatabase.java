package toolkit.db.gui;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The database a query runs on: either a connection the caller hands over, or the settings to
 * open one through ConnectionsBroker.
 */
public class JdbcDatabase {

    private String url;
    private String uid;
    private String pwd;
    private String jdbcDriver;
    private int transactionIsolation;
    /**
     * These defaults (isolation 0, read-only 1) keep the driver's settings.
     */
    private int readOnly = 1;
    private Connection connection;
    private boolean settingConnectionObject;
    /**
     * This starts true, so disconnect() closes a handed-over connection unless
     * setNeedCloseSettingConnection(false) was called.
     */
    private boolean needCloseSettingConnection = true;

    /**
     * a database on a connection the caller opened
     */
    public JdbcDatabase(Connection connection) {
        this.connection = connection;
        settingConnectionObject = true;
    }

    /**
     * a database that connect() opens a connection to
     *@param    transactionIsolation : the isolation code, see ConnectionsBroker
     *@param    readOnly : the read-only code, see ConnectionsBroker
     */
    public JdbcDatabase(String url, String uid, String pwd, String jdbcDriver,
            int transactionIsolation, int readOnly) {
        this.url = url;
        this.uid = uid;
        this.pwd = pwd;
        this.jdbcDriver = jdbcDriver;
        this.transactionIsolation = transactionIsolation;
        this.readOnly = readOnly;
    }

    /**
     * opens the connection, unless there is one
     */
    public void connect() throws SQLException, ClassNotFoundException {
        // A connection already held, whether handed over or opened before, is reused as it is.
        if (connection == null)
            connection = ConnectionsBroker.getConnection(url, uid, pwd, jdbcDriver,
                    transactionIsolation, readOnly);
    }

    /**
     * closes the connection; a connection the caller handed over is closed only when
     * setNeedCloseSettingConnection(true) was called, and is kept otherwise
     */
    public void disconnect() throws SQLException {
        if (connection == null)
            return;
        // A kept connection stays in the field, so getConnection still returns it.
        if (settingConnectionObject && !needCloseSettingConnection)
            return;
        ConnectionsBroker.freeConnection(connection);
        // Clearing the field lets connect() open a fresh connection.
        connection = null;
    }

    /**
     * @return the open connection, or null before connect()
     */
    public Connection getConnection() {
        return connection;
    }

    public boolean isSettingConnectionObject() {
        return settingConnectionObject;
    }

    public void setNeedCloseSettingConnection(boolean needClose) {
        needCloseSettingConnection = needClose;
    }

    public String getUrl() {
        // A handed-over connection has no URL of its own, so the driver's metadata supplies it; a
        // failure there gives null, not an exception.
        if (url == null && connection != null) {
            try {
                return connection.getMetaData().getURL();
            } catch (SQLException ex) {
                return null;
            }
        }
        return url;
    }

    public String getJdbcDriver() {
        return jdbcDriver;
    }

    /**
     * makes catalog the current catalog of the connection, opening it first if needed
     */
    public void setDbCatalog(String catalog) throws SQLException {
        if (connection == null) {
            try {
                connect();
            } catch (ClassNotFoundException ex) {
                // The missing driver is wrapped, with the cause kept, so callers handle only
                // SQLException.
                throw new SQLException("JDBC driver not found: " + ex.getMessage(), ex);
            }
        }
        connection.setCatalog(catalog);
    }
}
