/*
 * Shared state and helpers for the Oracle stored-procedure data sources. OracleSeamlessUDS fills
 * the connection, statement and result-set fields in getResultSet(Properties), and
 * releaseResultSet later closes them. The static separator and escape strings set how parameter
 * lists are written, and replaceText is used to unescape them. The static date, time and timestamp
 * patterns are read when those values are bound. getFetchSize decides how a call is prepared, and
 * toClob turns a string into a temporary Oracle CLOB on the current connection.
 */
package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.IOException;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSourceException;

import oracle.jdbc.OracleConnection;
import oracle.sql.CLOB;

import toolkit.db.DbTools;

abstract class AbstractUds {
    // parameter str format is Parameter1=value&...&ParameterN=value
    public static char strParaSeparator = '&';
    /**
     * These are static and not final, so a change applies to every instance. The patterns are
     * handed to SimpleDateFormat when DATE, TIME and TIMESTAMP input values are parsed.
     */
    public static String dateFormat = DbTools.DEF_DATE_FORMAT;
    public static String timeFormat = DbTools.DEF_TIME_FORMAT;
    public static String timestampFormat = DbTools.DEF_TIMESTAMP_FORMAT;

    // value slipt with ","
    public static String strParaValueSeparator = ",";

    // escaped form of the value separator inside a value
    public static String strParaValueTranferSymbol = "\\,";

    // transfer symbol in parameter's value
    public static String strParaValueReplaceSymbol = "\\";

    public static String strParaTypeSeparatorV9 = ";";

    /**
     * Equals Integer.MIN_VALUE and marks a type name that is missing from the type map; an IN
     * parameter with this code makes the bind step throw.
     */
    public static final int UNKONWTYPE = -2147483648;

    // escaped form of the parameter separator inside a value
    public static String strParaValueTranferSymbolV9 = "\\;";

    // transfer symbol in parameter's value
    public static String strParaValueReplaceSymbolV9 = "\\\\";

    JdbcDriversConfig config = null;
    Connection connection = null;
    ResultSet resultSet = null;
    CallableStatement statement = null;
    Properties properties;
    String owner;
    String procName;
    String sql;
    String refCursorIndexText;
    String inParamValue;
    Vector paraList = new Vector();
    Vector extraList = new Vector();
    Vector paramBuffer = new Vector();
    String outParamValue = null;
    /**
     * Any non-null value here stops releaseResultSet from closing connection.
     */
    Connection fallbackConnection = null;
    int cursorIndex = 0;


    public int getFetchSize(Connection con, JdbcDriversConfig config) throws SQLException {
        // Without a config the result is 0, and OracleSeamlessUDS.run then prepares a plain call
        // without setting a fetch size.
        if(config == null)
            return 0;
        // Otherwise the config chooses the size from the connection's driver name and version.
        int fetchSize = config.getFetchSize(con.getMetaData().getDriverName(), con.getMetaData().getDriverVersion());
        return fetchSize;
    }

    CLOB toClob(String sValue)
            throws SQLException, IOException {
        CLOB clob = null;
        // Write the String out as a clob (char base object)
        try {
            Connection realConn = connection;
            // A toolkit wrapper around the connection is unwrapped so the Oracle driver class can
            // be checked and used.
            if (realConn instanceof toolkit.db.version2.ConnectionInfo)
                realConn = ((toolkit.db.version2.ConnectionInfo) realConn).getRealConn();

            if (!(realConn instanceof OracleConnection))
                throw new SQLException(" can't get OracleConnection:" + connection);

            // The temporary CLOB lives on the database side and is filled through its character
            // stream; a null input leaves it empty.
            clob = CLOB.createTemporary(realConn, true, 1);
            clob.open(1);
            if (sValue != null) {
                Writer wrtr = clob.getCharacterOutputStream();
                wrtr.write(sValue);
                wrtr.flush();
                wrtr.close();
            }

            clob.close();
        } catch (SQLException sqlEx) {
            // On a database error the temporary CLOB is freed before the exception is rethrown, so
            // it is not left allocated on the server.
            if (clob != null) {
                clob.freeTemporary();
            }
            throw sqlEx;
        } catch (IOException ioEx) {
            throw ioEx;
        }

        return clob;
    }

    public void releaseResultSet() throws JRUserDataSourceException {
        // Closes the result set, then the statement, then the connection, nulling each so a second
        // call does nothing more. A SQLException is rethrown carrying only its message.
        try {
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }

            if (statement != null) {
                statement.close();
                statement = null;
            }

            if (connection != null && fallbackConnection == null) {
                connection.close();
                connection = null;
            }
        }
        catch (SQLException e) {
            throw new JRUserDataSourceException(e.getMessage());
        }
    }

    public abstract ResultSet getResultSet(Properties properties) throws JRUserDataSourceException;

    /**
     * Copies originalText, replacing each non-overlapping occurrence of originalChars while
     * scanning left to right. For example, replacing backslash-semicolon with x in a\;b gives axb.
     * An empty originalText gives an empty string.
     */
    String replaceText(String originalText, String originalChars, String targetChars) {
        StringBuffer replacedChars = new StringBuffer();
        int preChar = 0;
        int originalLength = originalText.length();
        int ocLength = originalChars.length();
        int tcLength = targetChars.length();
        if (originalLength > 0) {
            for (int j = 0; j < originalLength - ocLength + 1; j++) {
                String testChar = originalText.substring(j, j + ocLength);
                if ((testChar.compareTo(originalChars)) == 0) {
                    replacedChars.append(originalText.substring(preChar, j));
                    replacedChars.append(targetChars);
                    // Skips past the match so its characters are not tested again; preChar marks
                    // where the next copied segment starts.
                    j += ocLength - 1;
                    preChar = j + 1;
                }
            }
            replacedChars.append(originalText.substring(preChar, originalLength));
        }

        return replacedChars.toString();
    }
}
