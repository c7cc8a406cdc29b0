package toolkit.db.gui;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Types;

/**
 * Maps the SQL types that drivers report to the types the engine keeps values of, and converts
 * between SQL type codes, their names and the data types of parameters.
 */
public class MappingSQLType {

    /**
     * @param sqlType a type code of java.sql.Types as a driver reports it
     * @return the type the engine keeps such a value as: national and XML character types map to
     *         their plain character type, BOOLEAN to BIT, the time zone types to TIME and
     *         TIMESTAMP, and any type the engine has no value for to VARCHAR
     */
    public static int mapColType(int sqlType) {
        // These types are kept as reported. Any other code, such as ARRAY, OTHER or NVARCHAR,
        // falls to VARCHAR.
        switch (sqlType) {
            case Types.BIT:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.CLOB:
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return sqlType;
            case Types.BOOLEAN:
                return Types.BIT;
            case Types.NCHAR:
                return Types.CHAR;
            case Types.LONGNVARCHAR:
            case Types.NCLOB:
            case Types.SQLXML:
                // Long national text and XML are read as long character data.
                return Types.LONGVARCHAR;
            case Types.TIME_WITH_TIMEZONE:
                return Types.TIME;
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return Types.TIMESTAMP;
            default:
                return Types.VARCHAR;
        }
    }

    /**
     * @param sqlType a type code of java.sql.Types
     * @return its name, such as "VARCHAR"; "OTHER" for an unknown code
     */
    public static String mapSQLTypeToString(int sqlType) {
        // Every public static field of Types is scanned. A code no field holds gives "OTHER", the
        // same name Types.OTHER has.
        for (Field f : Types.class.getFields()) {
            try {
                if (Modifier.isStatic(f.getModifiers()) && f.getInt(null) == sqlType)
                    return f.getName();
            } catch (IllegalAccessException ex) {
                // the fields of java.sql.Types are public
            }
        }
        return "OTHER";
    }

    /**
     * @param typeName the name of a SQL type, such as "VARCHAR", or the data type of a parameter
     *            (see mergeParamTypeToSQLType), in any case
     * @return its type code of java.sql.Types
     * @throws IllegalArgumentException when the name is no type
     */
    public static int mapSQLTypeToInt(String typeName) {
        // The name is trimmed and upper-cased first, so " varchar" finds VARCHAR. A null name
        // throws NullPointerException.
        String name = typeName.trim().toUpperCase();
        try {
            // Names of Types fields win over parameter types: "Integer" gives INTEGER, not BIGINT,
            // and "Boolean" gives BOOLEAN, not BIT.
            return Types.class.getField(name).getInt(null);
        } catch (NoSuchFieldException ex) {
            // Only names that are no field reach the parameter types, so "Currency" gives DECIMAL
            // and an unknown name throws IllegalArgumentException.
            return mergeParamTypeToSQLType(typeName);
        } catch (IllegalAccessException ex) {
            throw new IllegalArgumentException(typeName);
        }
    }

    /**
     * @param paramType the data type of a parameter: String, Integer, Number, Currency, Boolean,
     *            Date, Time or DateTime, in any case
     * @return the SQL type its values are kept as
     * @throws IllegalArgumentException for any other data type
     */
    public static int mergeParamTypeToSQLType(String paramType) {
        String t = paramType.trim();
        if (t.equalsIgnoreCase("String"))
            return Types.VARCHAR;
        // An Integer parameter is kept as BIGINT, which holds 64-bit values.
        if (t.equalsIgnoreCase("Integer"))
            return Types.BIGINT;
        if (t.equalsIgnoreCase("Number"))
            return Types.DOUBLE;
        if (t.equalsIgnoreCase("Currency"))
            return Types.DECIMAL;
        if (t.equalsIgnoreCase("Boolean"))
            return Types.BIT;
        if (t.equalsIgnoreCase("Date"))
            return Types.DATE;
        if (t.equalsIgnoreCase("Time"))
            return Types.TIME;
        if (t.equalsIgnoreCase("DateTime"))
            return Types.TIMESTAMP;
        throw new IllegalArgumentException("Unknown data type " + paramType);
    }
}
