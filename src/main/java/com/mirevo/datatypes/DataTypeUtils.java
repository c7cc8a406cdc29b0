package com.mirevo.datatypes;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.Vector;

/**
 * Display defaults of each SQL type: the format pattern (the first of the patterns the report
 * offers for that type), the alignments, and whether values of the type can be compared.
 */
public class DataTypeUtils {
	/** The alignment codes of jet.naming.EnumerationConstant that are the defaults here. */
	private static final int ALIGNMENT_HOR_LEFT = 0;
	private static final int ALIGNMENT_HOR_RIGHT = 1;
	/**
	 * Left and centre are both 0, each in its own enumeration.
	 */
	private static final int ALIGNMENT_VER_CENTER = 0;

	private DataTypeUtils() {
	}

	/**
	 * The default format pattern of an SQL type; types without a number, date or boolean pattern
	 * get an empty pattern, which shows the value as it is.
	 */
	public static String getDefaultFormat(int sqlType) {
		// Integer types get no decimals and other numbers get two. BIT and BOOLEAN share the
		// boolean pattern.
		switch (sqlType) {
		case Types.BIT:
		case Types.BOOLEAN:
			return "True/False";
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			return "#,###";
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.NUMERIC:
		case Types.REAL:
			return "#,###.00";
		case Types.DATE:
			return "MM/dd/yy";
		case Types.TIME:
			return "hh:mm:ss";
		case Types.TIMESTAMP:
			return "MM/dd/yyyy hh:mm:ss a";
		default:
			return "";
		}
	}

	/**
	 * Numbers are right aligned, everything else left aligned (an index of
	 * EnumerationConstant.ALIGNMENT_HOR_STR_NAMES).
	 */
	public static int getDefaultHAlignment(int sqlType) {
		// isNumber lists the same number types as getDefaultFormat, so numeric patterns and right
		// alignment go together.
		return isNumber(sqlType) ? ALIGNMENT_HOR_RIGHT : ALIGNMENT_HOR_LEFT;
	}

	/**
	 * Every type is centred vertically (an index of EnumerationConstant.ALIGNMENT_VER_STR_NAMES).
	 */
	public static int getDefaultVAlignment(int sqlType) {
		return ALIGNMENT_VER_CENTER;
	}

	/**
	 * Large objects, binary values and arrays cannot be compared, so they can be neither sorted
	 * nor grouped.
	 */
	public static boolean isCompareAble(int sqlType) {
		// Character, date and time types, and any code not listed here, count as comparable.
		switch (sqlType) {
		case Types.BLOB:
		case Types.CLOB:
		case Types.NCLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.ARRAY:
		case Types.STRUCT:
		case Types.JAVA_OBJECT:
		case Types.OTHER:
			return false;
		default:
			return true;
		}
	}

	/** The SQL types a column or parameter can be given, in the order they are offered. */
	private static final int[] SQL_TYPES = { Types.BIT, Types.TINYINT, Types.SMALLINT, Types.INTEGER,
			Types.BIGINT, Types.REAL, Types.FLOAT, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL, Types.CHAR,
			Types.VARCHAR, Types.LONGVARCHAR, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.BINARY,
			Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB, Types.CLOB, Types.ARRAY, Types.BOOLEAN,
			Types.OTHER };

	/**
	 * The choices of an SQL type property: the type codes, as strings.
	 */
	public static Vector getSQLTypeChoiceVector() {
		// Each choice is the type code as a decimal string, in SQL_TYPES order, not a type name.
		Vector v = new Vector(SQL_TYPES.length);
		for (int i = 0; i < SQL_TYPES.length; i++) {
			v.addElement(String.valueOf(SQL_TYPES[i]));
		}
		return v;
	}

	/**
	 * The choices of a nullable property: no nulls, nullable, unknown (as JDBC counts them), as
	 * strings.
	 */
	public static Vector getNullableChoiceVector() {
		// The JDBC procedure constants 0, 1 and 2, in that order.
		Vector v = new Vector(3);
		v.addElement(String.valueOf(DatabaseMetaData.procedureNoNulls));
		v.addElement(String.valueOf(DatabaseMetaData.procedureNullable));
		v.addElement(String.valueOf(DatabaseMetaData.procedureNullableUnknown));
		return v;
	}

	private static boolean isNumber(int sqlType) {
		switch (sqlType) {
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.NUMERIC:
		case Types.REAL:
			return true;
		default:
			return false;
		}
	}
}
