package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import jet.datasource.JRUserDataSourceException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

/**
 * Runs an Oracle stored procedure that has no parameters but the REF CURSOR it returns the rows
 * in: the SQL property is the call, REFCURSORINDEX the index of the cursor parameter. Procedures
 * with in or out parameters go to OracleSeamlessUDS.
 */
public class OracleUDS extends AbstractUds {

    OracleUDS(Connection connection, Connection fallbackConnection, JdbcDriversConfig jdbcConfig) {
        this.connection = connection;
        this.fallbackConnection = fallbackConnection;
        this.config = jdbcConfig;
    }

    public ResultSet getResultSet(Properties properties) throws JRUserDataSourceException {
        this.properties = properties;
        this.owner = properties.getProperty("OWNER");
        this.procName = properties.getProperty("PROCNAME");
        this.sql = properties.getProperty("SQL");
        this.refCursorIndexText = properties.getProperty("REFCURSORINDEX");
        try {
            cursorIndex = Integer.parseInt(refCursorIndexText);
            int fetchSize = getFetchSize(connection, config);
            // A fetch size of 0 leaves the driver's default and statement type; any other size
            // gets a forward-only, read-only call with that fetch size.
            if (fetchSize == 0) {
                statement = connection.prepareCall(sql);
            } else {
                statement = connection.prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                statement.setFetchSize(fetchSize);
            }
            // The cursor must be registered before execute, at the same index getCursor reads it
            // from.
            statement.registerOutParameter(cursorIndex, OracleTypes.CURSOR);
            statement.execute();
            resultSet = ((OracleCallableStatement) statement).getCursor(cursorIndex);
        } catch (SQLException e) {
            throw new JRUserDataSourceException(e.getMessage());
        } catch (NumberFormatException e) {
            throw new JRUserDataSourceException(e.getMessage());
        }
        return resultSet;
    }
}
