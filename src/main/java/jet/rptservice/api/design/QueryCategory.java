/*
 * Classifies a named data source in a universe, and one query resource in it, into two independent
 * int codes: one for the connection kind and one for the resource kind. The constructor does all
 * the work once by looking up the database, testing the class of its connection, then testing the
 * class of the resource found by queryName. Each is method compares a stored code with one
 * constant, and toString combines those answers into text.
 */
package jet.rptservice.api.design;

import com.mirevo.util.JRLog;

import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUHDSTable;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUXMLConnection;

public class QueryCategory {
    private final static int UNKNOWN_QUERY = -1;
    private final static int UDS = 1;
    private final static int HDS = 2;
    private final static int PSQL = 3;
    private final static int STORE_PROCEDURE = 4;
    private final static int FILE_QUERY = 5;
    private final static int UNKNOWN_SOURCE = -2;
    private final static int JDBC_DRIVER = 21;
    private final static int OBJECT_DRIVER = 22;
    private final static int XML_CONNECTION = 23;
    /**
     * Both codes start at an unknown value and keep it when the database is missing or nothing
     * matches, so every is method then returns false.
     */
    private int isOOJdbc = UNKNOWN_SOURCE;
    private int isPSQL = UNKNOWN_QUERY;

    public QueryCategory(JetUUniverse universe, String dataSourceName, String queryName) {
        JetUDatabase db = universe.getDatabase(dataSourceName);
        if (db == null) {
            JRLog.trace(5, "database is null, invalid data source name: " + dataSourceName);
            // Returning here leaves both codes unknown.
            return;
        }
        JetUConnection connection = db.getConnection();
        if (connection instanceof JetUXMLConnection) {
            isOOJdbc = XML_CONNECTION;
        }
        else if (connection instanceof JetUJDBCConnection) {
            // Only an exact match on this driver class name gives OBJECT_DRIVER. Any other driver
            // string, including null, gives JDBC_DRIVER.
            if ("com.mirevo.jdbc.obj.ObjectDriver".equals(((JetUJDBCConnection)connection).getDriver())) {
                isOOJdbc = OBJECT_DRIVER;
            }
            else {
                isOOJdbc = JDBC_DRIVER;
            }
        }
        // The resource is classified even if the connection matched no tested kind. A null or
        // unrecognised resource leaves the code at UNKNOWN_QUERY.
        JetUQueriable resource = db.getQueriableByResourceName(queryName);
        if (resource instanceof JetUQuery) {
            isPSQL = PSQL;
        }
        else if (resource instanceof JetUProcedure) {
            isPSQL = STORE_PROCEDURE;
        }
        else if (resource instanceof JetUUserDataSource) {
            isPSQL = UDS;
        }
        else if (resource instanceof JetUFileQuery) {
            isPSQL = FILE_QUERY;
        }
        else if (resource instanceof JetUHDSTable) {
            isPSQL = HDS;
        }
    }

    public boolean isUDS() {
        return isPSQL == UDS;
    }

    public boolean isHDS() {
        return isPSQL == HDS;
    }

    public boolean isPSQL() {
        return isPSQL == PSQL;
    }

    public boolean isStoreProcedure() {
        return isPSQL == STORE_PROCEDURE;
    }

    public boolean isFileQuery() {
        return isPSQL == FILE_QUERY;
    }

    public boolean isJDBC() {
        return isOOJdbc == JDBC_DRIVER;
    }

    public boolean isOOJdbc() {
        return isOOJdbc == OBJECT_DRIVER;
    }

    public boolean isXMLDataSource() {
        return isOOJdbc == XML_CONNECTION;
    }

    @Override
    public String toString() {
        // Unknown codes print as invalid.
        String dataSourceType = isJDBC() ? "jdbc" : isOOJdbc() ? "ooJdbc" : isXMLDataSource() ? "xml" : "invalid";
        String queryType = isUDS() ? "uds" : isHDS() ? "hds" : isPSQL() ? "psql" : isStoreProcedure() ?
                "store procedure" : isFileQuery() ? "file" : "invalid";
        StringBuffer buf = new StringBuffer();
        buf.append("data source type: ").append(dataSourceType).append(" query type: ").append(queryType);

        return buf.toString();
    }
}
