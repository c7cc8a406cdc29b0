/*
 * Runs an Oracle stored procedure that returns a REF CURSOR, binding OUT and IN parameters
 * described in text, and returns the cursor as a ResultSet. getResultSet reads the OWNER,
 * PROCNAME, SQL and REFCURSORINDEX properties and records a cursor entry. It then parses OUTPARAM,
 * then INPARAMVALUE, into ProcParaInfo entries in procParams. run prepares the call from SQL, lets
 * prepareParameter register or bind each entry in list order, executes the call and fetches the
 * cursor. Type names are looked up in typeCodes, whose values follow the java.sql.Types constants
 * that prepareParameter switches on.
 */
package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSourceException;

import oracle.jdbc.OracleCallableStatement;
import oracle.sql.CLOB;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;

public class OracleSeamlessUDS extends AbstractUds {
    /**
     * Maps an upper-case SQL type name to its java.sql.Types code, with OBJECT mapping to the
     * JAVA_OBJECT code. Names not present resolve to UNKONWTYPE.
     */
    Hashtable typeCodes = new Hashtable();
    /**
     * Holds entries in registration order: the cursor first, then OUT entries, then IN entries.
     * Entries are only ever appended, so each getResultSet call needs a fresh instance, which
     * OracleProcedureUDS provides.
     */
    Vector procParams = new Vector();

    OracleSeamlessUDS(Connection connection, Connection fallbackConnection, JdbcDriversConfig jdbcConfig) {
        this.connection = connection;
        this.fallbackConnection = fallbackConnection;
        this.config = jdbcConfig;

        typeCodes.put("BIT", new Integer(-7));
        typeCodes.put("TINYINT", new Integer(-6));
        typeCodes.put("SMALLINT", new Integer(5));
        typeCodes.put("INTEGER", new Integer(4));
        typeCodes.put("BIGINT", new Integer(-5));
        typeCodes.put("FLOAT", new Integer(6));
        typeCodes.put("REAL", new Integer(7));
        typeCodes.put("DOUBLE", new Integer(8));
        typeCodes.put("NUMERIC", new Integer(2));
        typeCodes.put("DECIMAL", new Integer(3));
        typeCodes.put("CHAR", new Integer(1));
        typeCodes.put("VARCHAR", new Integer(12));
        typeCodes.put("LONGVARCHAR", new Integer(-1));
        typeCodes.put("DATE", new Integer(91));
        typeCodes.put("TIME", new Integer(92));
        typeCodes.put("TIMESTAMP", new Integer(93));
        typeCodes.put("BINARY", new Integer(-2));
        typeCodes.put("VARBINARY", new Integer(-3));
        typeCodes.put("LONGVARBINARY", new Integer(-4));
        typeCodes.put("NULL", new Integer(0));
        typeCodes.put("OTHER", new Integer(1111));

        typeCodes.put("OBJECT", new Integer(2000));

        typeCodes.put("DISTINCT", new Integer(2001));
        typeCodes.put("STRUCT", new Integer(2002));
        typeCodes.put("ARRAY", new Integer(2003));
        typeCodes.put("BLOB", new Integer(2004));
        typeCodes.put("CLOB", new Integer(2005));
        typeCodes.put("REF", new Integer(2006));
        typeCodes.put("DATALINK", new Integer(70));
        typeCodes.put("BOOLEAN", new Integer(16));

    }


    public ResultSet getResultSet(Properties properties) throws JRUserDataSourceException {
        try {
            this.owner = properties.getProperty("OWNER");
            this.procName = properties.getProperty("PROCNAME");
            this.sql = properties.getProperty("SQL");
            this.refCursorIndexText = properties.getProperty("REFCURSORINDEX");
            // REFCURSORINDEX must be an integer; a missing or malformed value raises
            // NumberFormatException, which is reported as JRUserDataSourceException.
            cursorIndex = Integer.parseInt(refCursorIndexText);
            // The cursor entry uses type -10, which prepareParameter registers as an Oracle CURSOR
            // output parameter at cursorIndex.
            this.procParams.add(new ProcParaInfo(cursorIndex, "", -10, 0, "OracleTypes.CURSOR", 0, 0, (short) 0, (short) 0, (short) 0, false, ""));
            this.outParamValue = properties.getProperty("OUTPARAM");
            if (outParamValue != null) {
                try {
                    // Properties.load read this value as ISO 8859-1 from UTF-8 bytes, so taking
                    // its 8859_1 bytes and decoding them as UTF-8 restores the original
                    // characters.
                    outParamValue = new String(outParamValue.getBytes("8859_1"), "UTF8");//No I18N
                } catch (UnsupportedEncodingException e) {
                    throw new JRUserDataSourceException(e.getMessage());
                }
            }
            // OUTPARAM entries are tagged with parameter type 4 and INPARAMVALUE entries with 1;
            // prepareParameter relies on these codes to decide whether to register or bind.
            parseParams(outParamValue, 4);
            this.inParamValue = properties.getProperty("INPARAMVALUE");
            if (inParamValue != null) {
                try {
                    inParamValue = new String(inParamValue.getBytes("8859_1"), "UTF8");//No I18N
                } catch (UnsupportedEncodingException e) {
                    throw new JRUserDataSourceException(e.getMessage());
                }
            }
            parseParams(inParamValue, 1);
            run();
        } catch (SQLException arg6) {
            throw new JRUserDataSourceException(arg6.getMessage());
        } catch (ParameterFormatInvalid arg7) {
            throw new JRUserDataSourceException(arg7.getMessage());
        } catch (NumberFormatException arg8) {
            throw new JRUserDataSourceException(arg8.getMessage());
        } catch (IllegalArgumentException arg9) {
            throw new JRUserDataSourceException(arg9.getMessage());
        } catch (ParseException arg10) {
            throw new JRUserDataSourceException(arg10.getMessage());
        } catch (IOException arg11) {
            throw new JRUserDataSourceException(arg11.getMessage());
        }
        return resultSet;
    }


    public void run() throws SQLException, ParameterFormatInvalid, NumberFormatException,
            IllegalArgumentException, ParseException, IOException {
        // create sql statement
        int fetchSize = getFetchSize(connection, config);
        // A fetch size of 0 means no config was given or the config chose none, so the default
        // call is prepared. Otherwise a forward-only, read-only call gets the configured size.
        if (fetchSize == 0)
            statement = connection.prepareCall(sql);
        else {
            statement = connection.prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            statement.setFetchSize(fetchSize);
        }
        // Binding must come after prepareCall, because prepareParameter works on the statement
        // just created.
        prepareParameter();
        // After execution, the REF CURSOR OUT parameter at cursorIndex is read back as the result
        // set through the Oracle statement class.
        statement.execute();
        // get result set
        resultSet = ((OracleCallableStatement) statement).getCursor(cursorIndex);
    }

    /**
     * Parses a list such as name,VARCHAR,1;other,NUMERIC,2 into entries. Semicolons separate
     * parameters and commas separate the fields of one parameter; a backslash before a semicolon
     * or comma keeps that character inside a value. A null list adds nothing.
     */
    private void parseParams(String strParam, int paramType) {
        if ((strParam == null) || (strParam.trim().length() < 0)) {
            return;
        }

        if (strParam != null) {

            // Escaped semicolons first become a double backslash so the split below does not cut
            // at them; each token then turns the double backslash back into a semicolon.
            strParam = replaceText(strParam, strParaValueTranferSymbolV9, strParaValueReplaceSymbolV9);
            MyStringTokenizer st = new MyStringTokenizer(strParam, strParaTypeSeparatorV9);

            Vector paramValue;
            while (st.hasMoreTokens()) {
                // out parameters carry no value, so an empty one is put first
                if ((paramType == 4) || (paramType == 2)) {
                    paramValue = new Vector();
                    paramValue.add("");
                } else {
                    paramValue = new Vector();
                }

                strParam = st.nextToken();
                strParam = replaceText(strParam, strParaValueReplaceSymbolV9, strParaTypeSeparatorV9);
                // Escaped commas collapse to a single backslash before the split on commas, and
                // each field turns that backslash back into a comma. For example, a\,b,VARCHAR,1
                // yields the field a,b.
                strParam = replaceText(strParam, strParaValueTranferSymbol, strParaValueReplaceSymbol);

                MyStringTokenizer stParam = new MyStringTokenizer(strParam, strParaValueSeparator);

                while (stParam.hasMoreTokens()) {
                    String paramStr = stParam.nextToken();
                    if (paramStr != null) {
                        paramStr = paramStr.trim();
                        paramStr = replaceText(paramStr, strParaValueReplaceSymbol, strParaValueSeparator);
                    }
                    paramValue.add(paramStr);
                }
                // Each parameter needs at least three fields, because the first field, the type
                // name and the index are read by position.
                String paramName = (String) paramValue.get(0);
                String paramTypeName = (String) paramValue.get(1);
                // The lookup ignores case, and an unknown name gets UNKONWTYPE instead of failing
                // here.
                Integer type = (Integer) typeCodes.get(paramTypeName.toUpperCase());

                int realType = 0;
                if (type == null) {
                    realType = UNKONWTYPE;
                } else {
                    realType = type.intValue();
                }

                // The index must be an integer and becomes the JDBC parameter position. The first
                // field is passed as the entry's last constructor argument.
                int index = Integer.parseInt((String) paramValue.get(2));
                procParams.add(new ProcParaInfo(index, "", paramType, realType, paramTypeName,
                        0, 0, (short) 0, (short) 0, (short) 0, false, paramName));
            }
        }
    }

    /**
     * Walks procParams in order and, for each entry type, registers the cursor, registers an OUT
     * parameter with its SQL type, or converts the IN value text to its SQL type and binds it.
     */
    protected void prepareParameter() throws SQLException, ParameterFormatInvalid, NumberFormatException,
            IllegalArgumentException, ParseException, IOException {
        int size = procParams.size();
        ProcParaInfo proParaInfo = null;
        for (int idx = 0; idx < size; ++idx) {
            proParaInfo = (ProcParaInfo) procParams.get(idx);

            if (proParaInfo.getType() == -10) {
                statement.registerOutParameter(proParaInfo.getIndex(), oracle.jdbc.OracleTypes.CURSOR);
            } else if (proParaInfo.getType() == 4) {
                statement.registerOutParameter(proParaInfo.getIndex(), proParaInfo.getSQLType());
            } else if (proParaInfo.getType() == 1) {
                switch (proParaInfo.getSQLType()) {
                    case java.sql.Types.CHAR:
                    case java.sql.Types.VARCHAR:
                    case java.sql.Types.LONGVARCHAR:
                        statement.setString(proParaInfo.getIndex(), proParaInfo.getValue());
                        break;
                    case java.sql.Types.NUMERIC:
                    case java.sql.Types.DECIMAL:
                        // A null value and the text NULL both bind SQL NULL; any other text must
                        // parse as a BigDecimal.
                        if (proParaInfo.getValue() == null || "NULL".equals(proParaInfo.getValue())) {
                            statement.setBigDecimal(proParaInfo.getIndex(), null);
                        } else {
                            statement.setBigDecimal(proParaInfo.getIndex(), new BigDecimal(proParaInfo.getValue()));
                        }
                        break;
                    case java.sql.Types.BIT:
                        // Any letter case of true, such as True, binds true; every other text
                        // binds false.
                        String bitValue = proParaInfo.getValue().toUpperCase().equals("TRUE") ? "1" : "0";//No I18N
                        statement.setBoolean(proParaInfo.getIndex(), (bitValue.equals("1") ? true : false));
                        break;
                    case java.sql.Types.TINYINT:
                        statement.setByte(proParaInfo.getIndex(), Byte.parseByte(proParaInfo.getValue()));
                        break;
                    case java.sql.Types.SMALLINT:
                        statement.setShort(proParaInfo.getIndex(), Short.parseShort(proParaInfo.getValue()));
                        break;
                    case java.sql.Types.INTEGER:
                        statement.setInt(proParaInfo.getIndex(), Integer.parseInt(proParaInfo.getValue()));
                        break;
                    case java.sql.Types.BIGINT:
                        statement.setLong(proParaInfo.getIndex(), Long.parseLong(proParaInfo.getValue()));
                        break;
                    case java.sql.Types.REAL:
                        statement.setFloat(proParaInfo.getIndex(), (new Float(proParaInfo.getValue())).floatValue());
                        break;
                    case java.sql.Types.FLOAT:
                    case java.sql.Types.DOUBLE:
                        statement.setDouble(proParaInfo.getIndex(), (new Double(proParaInfo.getValue())).doubleValue());
                        break;
                    case java.sql.Types.BINARY:
                    case java.sql.Types.VARBINARY:
                    case java.sql.Types.LONGVARBINARY:
                        // The text's bytes in the platform default charset are bound as they are.
                        statement.setBytes(proParaInfo.getIndex(), proParaInfo.getValue().getBytes());
                        break;
                    case java.sql.Types.DATE:
                        // Date, time and timestamp text must match the static patterns in
                        // AbstractUds, or SimpleDateFormat raises ParseException.
                        Date date = (new SimpleDateFormat(dateFormat)).parse(proParaInfo.getValue());
                        statement.setDate(proParaInfo.getIndex(), new java.sql.Date(date.getTime()));
                        break;
                    case java.sql.Types.TIME:
                        date = (new SimpleDateFormat(timeFormat)).parse(proParaInfo.getValue());
                        statement.setTime(proParaInfo.getIndex(), new Time(date.getTime()));
                        break;
                    case java.sql.Types.TIMESTAMP:
                        date = (new SimpleDateFormat(timestampFormat)).parse(proParaInfo.getValue());
                        statement.setTimestamp(proParaInfo.getIndex(), new Timestamp(date.getTime()));
                        break;
                    case java.sql.Types.OTHER:
                        String othervalue = (String) proParaInfo.getValue();
                        // Only an OTHER entry whose type name is exactly CLOB, compared
                        // case-sensitively, becomes a temporary CLOB; all other OTHER values go to
                        // setObject.
                        if (proParaInfo.getSQLTypeName().equals("CLOB")) {
                            CLOB clob = toClob(othervalue);
                            statement.setClob(proParaInfo.getIndex(), clob);
                        } else {
                            statement.setObject(proParaInfo.getIndex(), proParaInfo.getValue());
                        }
                        break;
                    case java.sql.Types.CLOB:
                        // toClob writes the value into a temporary CLOB on the current connection.
                        CLOB clob = toClob(proParaInfo.getValue());
                        statement.setClob(proParaInfo.getIndex(), clob);
                        break;
                    // An IN parameter whose type name was not in typeCodes stops binding, with its
                    // type name in the message. Codes with no case here, such as BOOLEAN or BLOB,
                    // pass through with no bind call.
                    case UNKONWTYPE:
                        throw new JRUserDataSourceException(proParaInfo.getSQLTypeName() + "unkonw data types");
                }
            }
        }
    }
}
