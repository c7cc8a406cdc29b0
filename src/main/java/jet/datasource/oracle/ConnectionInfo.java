/*
 * Holds the URL, driver class name, user and password for one way of reaching a database. It opens
 * a connection through ConnectionsBroker only when a non-empty URL is set, and otherwise returns
 * null.
 */
package jet.datasource.oracle;

import java.sql.Connection;
import java.sql.SQLException;

import toolkit.db.gui.ConnectionsBroker;

class ConnectionInfo {
    public String url;
    public String driverName;
    public String userName;
    public String password;

    ConnectionInfo(String url, String driverName, String userName, String password) {
        this.url = url;
        this.driverName = driverName;
        this.userName = userName;
        this.password = password;
    }

    boolean hasUrl() {
        return url != null && !url.equals("");
    }

    Connection openConnection() throws SQLException, ClassNotFoundException {
        if (!hasUrl()) {
            return null;
        }

        return ConnectionsBroker.getConnection(url, userName, password,
                driverName);
    }
}
