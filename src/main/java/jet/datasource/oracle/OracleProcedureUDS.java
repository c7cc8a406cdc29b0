/*
 * Turns one encoded parameter string into a result set from an Oracle stored procedure.
 * getResultSet rewrites the ampersand-separated string into properties text, loads it, picks a
 * connection by a fixed precedence, and hands the properties to a delegate. The delegate is
 * OracleSeamlessUDS when OUTPARAM or INPARAMVALUE is present, and OracleUDS otherwise. The setters
 * for the external connection, driver config, and runtime and catalog details must run before
 * getResultSet to take effect. releaseResultSet passes cleanup to the last delegate.
 */
package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.log.JRLogger;

public class OracleProcedureUDS implements JRUserDataSource {
    // parameter str format is Parameter1=value&...&ParameterN=value
    public static char strParaSeparator = '&';

    public static char strParaValueReplaceSymbol = '\\';

    Connection activeConnection = null;
    ResultSet resultSet = null;
    /**
     * The caller's connection. It is also given to the delegate as its fallback, which keeps the
     * delegate's release step from closing its connection.
     */
    private Connection externalConnection = null;
    private JdbcDriversConfig jdbcConfig = null;

    private static JRLogger logger = JRLogger.getLogger(OracleProcedureUDS.class.getName());

    private AbstractUds delegate;
    private ConnectionInfo runtimeInfo;
    private ConnectionInfo propertiesInfo;
    private ConnectionInfo catalogInfo;

    public void setConnection(Connection connection) {
        externalConnection = connection;
    }


    /**
     * Folds each element without an equals sign into the line before it, and drops the last
     * character of each finished line before adding a newline. For example, the elements A=1; and
     * B=2 give A=1, a newline, then B=2.
     */
    private String joinParamLines(Vector vParamStrings) {
        String retStr = "";
        String lastString = (String)vParamStrings.get(0);
        String contString = "";

        for (int cnt=1;cnt<vParamStrings.size();cnt++) {
            String cmpStr = (String)vParamStrings.get(cnt);
            if (cmpStr.indexOf("=") != -1) {
                contString += lastString.substring(0,lastString.length()-1)+'\n';
                lastString = cmpStr;
            }
            else {
                lastString = lastString+cmpStr;
            }
        }
        retStr = contString+lastString;
        return retStr;
    }

    public ResultSet getResultSet(String parameter) throws JRUserDataSourceException {
        if (logger.isDebugEnabled()) {
            logger.debug(OracleProcedureUDS.class.getName() + " parameter:" + parameter);
        }
        // Every unescaped ampersand becomes a newline so that Properties.load reads one key=value
        // pair per segment. For example, URL=u&SQL=a&&b becomes URL=u, a newline, then SQL=a&b.
        char paramsData[] = parameter.toCharArray();
        String proParameter = "";

        // here to merge the custom symbol to real symbol.(the symbol is defined by OracleUds )
        for (int cnt = 0; cnt < paramsData.length; cnt++) {
            if (paramsData[cnt] == strParaSeparator) {
                // if the two previous chars are 'strParaValueReplaceSymbol', then use the text '&'
                if ((paramsData[cnt - 1] == strParaValueReplaceSymbol)
                        && (paramsData[cnt - 2] == strParaValueReplaceSymbol)) {
                    proParameter = proParameter.substring(0, proParameter.length() - 2);
                    proParameter += String.valueOf(strParaSeparator);
                } else {
                    // if next char is also the separator then keep one
                    if (paramsData[cnt + 1] == strParaSeparator) {
                        proParameter += String.valueOf(strParaSeparator);
                        cnt++;
                    }
                    // reset custom char to '\n', the Properties will treat it as the end sign.
                    else {
                        proParameter += "\n";
                    }
                }
            } else {
                proParameter += String.valueOf(paramsData[cnt]);
            }
        }

        ByteArrayInputStream stream = null;
        try {
            // Properties.load(InputStream) reads bytes as ISO 8859-1, so non-ASCII text arrives
            // split into one character per byte. OracleSeamlessUDS re-decodes its OUTPARAM and
            // INPARAMVALUE values to undo this.
            stream = new ByteArrayInputStream(proParameter.getBytes("UTF8"));
        } catch (UnsupportedEncodingException e) {
            throw new JRUserDataSourceException(e.getMessage());
        }

        Properties properties = new Properties();

        try {
            properties.load(stream);
        } catch (IOException arg5) {
            throw new JRUserDataSourceException(arg5.getMessage());
        }

        // Connection details can be given in the parameter string itself, under URL, DRIVER, USER
        // and PSWD; openConnection tries these first.
        propertiesInfo = new ConnectionInfo(properties.getProperty("URL"),
                properties.getProperty("DRIVER"),
                properties.getProperty("USER"),
                properties.getProperty("PSWD"));

        // open the connection, the parameters are used first
        try {
            openConnection();
            if (logger.isDebugEnabled()) {
                if (activeConnection != null) {
                    logger.debug("connection driver:" + activeConnection.getMetaData().getDriverName());
                    logger.debug("connection version:" + activeConnection.getMetaData().getDriverVersion());
                } else {
                    logger.debug("connection is null!");
                }
            }
        } catch (SQLException e) {
            throw new JRUserDataSourceException(e.getMessage());
        } catch (ClassNotFoundException e) {
            throw new JRUserDataSourceException(e.getMessage());
        }

        // A new delegate is made for every call and kept so that releaseResultSet can close what
        // it opened.
        if ((properties.getProperty("OUTPARAM") != null) || (properties.getProperty("INPARAMVALUE") != null)) {
            delegate = new OracleSeamlessUDS(activeConnection, externalConnection, jdbcConfig);
        } else {
            delegate = new OracleUDS(activeConnection, externalConnection, jdbcConfig);
        }
        return delegate.getResultSet(properties);
    }


    public void releaseResultSet() throws JRUserDataSourceException {
        if (delegate != null) {
            delegate.releaseResultSet();
        }
    }

    public void setJdbcDriversConfig(JdbcDriversConfig jdbcConfig)
    {
        this.jdbcConfig = jdbcConfig;
        if (jdbcConfig == null && logger.isDebugEnabled()) {
            logger.debug(getClass().getName() + "set (jdbcDriversConfig == null)");
        }
    }

    public void setRuntimeConnectionInfo(String url, String driverName, String userName, String password) {
        runtimeInfo = new ConnectionInfo(url, driverName, userName, password);
    }

    public void setCatalogConnectionInfo(String url, String driverName, String userName, String password) {
        catalogInfo = new ConnectionInfo(url, driverName, userName, password);
    }

    private void openConnection() throws SQLException, ClassNotFoundException {
        // The precedence is a URL from the parameter string, then the runtime details, then the
        // external connection, then the catalog details. If none is usable, a SQLException is
        // raised, which getResultSet rewraps.
        if ((null != propertiesInfo) && propertiesInfo.hasUrl()) {
            activeConnection = propertiesInfo.openConnection();
        } else if ((null != runtimeInfo) && runtimeInfo.hasUrl()) {
            activeConnection = runtimeInfo.openConnection();
        } else if (externalConnection != null) {
            activeConnection = externalConnection;
        } else if ((null != catalogInfo) && catalogInfo.hasUrl()) {
            activeConnection = catalogInfo.openConnection();
        } else {
            throw new SQLException("No usable Connection!");
        }
    }
}
