package toolkit.db;

import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * A parameter of a stored procedure, described as DatabaseMetaData.getProcedureColumns reports
 * it, with the value, as text, that a call passes for it.
 */
public class ProcParaInfo {

    /** the position of the parameter in the call, from 1 */
    public int iIndex;
    public String strName;
    /** the direction: one of the DatabaseMetaData.procedureColumn constants */
    public int iType;
    /** one of the java.sql.Types */
    public int iSQLType;
    public String strSQLTypeName;
    public int iPrecision;
    public int iLength;
    public short iScale;
    public short iRadix;
    public short iNullable;
    /** true when the call passes NULL */
    public boolean bIsNull;
    public String value;

    public ProcParaInfo(int index, String name, int type, int sqlType, String sqlTypeName,
            int precision, int length, short scale, short radix, short nullable, boolean isNull,
            String value) {
        iIndex = index;
        strName = name;
        iType = type;
        iSQLType = sqlType;
        strSQLTypeName = sqlTypeName;
        iPrecision = precision;
        iLength = length;
        iScale = scale;
        iRadix = radix;
        iNullable = nullable;
        bIsNull = isNull;
        this.value = value;
    }

    public int getIndex() {
        return iIndex;
    }

    public String getName() {
        return strName;
    }

    /**
     * @return the name the catalog keeps the parameter under: its name without a leading "@"
     *         or ":"
     */
    public String getResourceName() {
        // Only one leading character is removed, so "@id" and ":id" give "id" and "@@x" gives
        // "@x". A lone "@" or ":" is kept as it is.
        if (strName != null && strName.length() > 1 && (strName.charAt(0) == '@' || strName.charAt(0) == ':'))
            return strName.substring(1);
        return strName;
    }

    public int getType() {
        return iType;
    }

    public int getSQLType() {
        return iSQLType;
    }

    public String getSQLTypeName() {
        return strSQLTypeName;
    }

    public int getScale() {
        return iScale;
    }

    public String getValue() {
        return value;
    }

    public boolean getbNull() {
        return bIsNull;
    }

    /**
     * @return whether the value names a special field, as "@name" (see DbTools.isSpecialField)
     */
    public boolean getIsSpecialField() {
        // The value must start with "@" itself, with no blanks in front. What follows is trimmed
        // by DbTools, so "@ PrintDate " matches.
        return value != null && value.startsWith("@") && DbTools.isSpecialField(value.substring(1)) != -1;
    }

    public boolean isINParameter() {
        // An IN/OUT parameter counts as both IN here and OUT in isOUTParameter.
        return iType == DatabaseMetaData.procedureColumnIn || iType == DatabaseMetaData.procedureColumnInOut;
    }

    public boolean isOUTParameter() {
        return iType == DatabaseMetaData.procedureColumnOut || iType == DatabaseMetaData.procedureColumnInOut;
    }

    /**
     * @return whether the value can be passed as the parameter's SQL type; dates and times must
     *         match the patterns of format
     */
    public boolean isValueValid(DateTimeFormat format) {
        if (value == null)
            return false;
        // The value is trimmed before parsing, so " 42 " is valid as an INTEGER.
        String v = value.trim();
        try {
            switch (iSQLType) {
                case Types.TINYINT:
                    // The value must lie in the Java range of the type, so TINYINT accepts only
                    // -128 to 127 and "200" is invalid.
                    Byte.parseByte(v);
                    break;
                case Types.SMALLINT:
                    Short.parseShort(v);
                    break;
                case Types.INTEGER:
                    Integer.parseInt(v);
                    break;
                case Types.BIGINT:
                    Long.parseLong(v);
                    break;
                case Types.REAL:
                case Types.FLOAT:
                case Types.DOUBLE:
                    // Double.parseDouble also accepts forms such as "NaN", "Infinity" and "1e3".
                    Double.parseDouble(v);
                    break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                    // Exponent forms such as "1E+3" are accepted. The digits are not checked
                    // against iPrecision or iScale.
                    new BigDecimal(v);
                    break;
                case Types.DATE:
                    parse(format.getDateFormat(), v);
                    break;
                case Types.TIME:
                    parse(format.getTimeFormat(), v);
                    break;
                case Types.TIMESTAMP:
                    parse(format.getTimestampFormat(), v);
                    break;
                // Character, binary and other types accept any non-null value.
                default:
                    break;
            }
            return true;
        } catch (NumberFormatException ex) {
            return false;
        } catch (ParseException ex) {
            return false;
        }
    }

    private static void parse(String pattern, String v) throws ParseException {
        // A new formatter is made on each call, so no instance is shared between threads.
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        // With lenient parsing off, out-of-range parts such as month 13 are rejected.
        // DateFormat.parse(String) need not consume the whole text, so text after a match is not
        // rejected.
        f.setLenient(false);
        f.parse(v);
    }
}
