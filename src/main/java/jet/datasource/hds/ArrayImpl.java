/*
 * Converts the element texts kept in a Vector into a new typed array on every getArray call.
 * baseType decides both the component class, which elementClass picks, and how each text is
 * converted, which toElement does. Numeric types are parsed by number, with the NumberFormat when
 * one is set and otherwise as a Long or a Double. The overloads that take a map ignore it, and all
 * four result-set methods throw. After free, getArray() returns an empty array.
 */
package jet.datasource.hds;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Map;
import java.util.Vector;

/**
 * An SQL array made from the text of its elements, as an array value of a hierarchical data
 * source or a parsed report value comes: getArray turns the texts into the Java array of the
 * base type (String[], BigDecimal[], int[], Date[] and so on), reading numbers with the given
 * number format when there is one.
 */
public class ArrayImpl implements java.sql.Array {
	/**
	 * Any type not listed in elementClass, this default included, gives a String[] of the trimmed
	 * texts.
	 */
	private int baseType = Types.VARCHAR;
	private NumberFormat format;
	private Vector value = new Vector();

	public ArrayImpl() {
	}

	public ArrayImpl(int baseType, NumberFormat format) {
		this.baseType = baseType;
		this.format = format;
	}

	public void setBaseType(int baseType) {
		this.baseType = baseType;
	}

	/**
	 * Sets the texts of the elements.
	 */
	public void setValue(Vector value) {
		// Null becomes an empty Vector, so getArray() then returns a zero-length array instead of
		// failing.
		this.value = value == null ? new Vector() : value;
	}

	public int getBaseType() {
		return baseType;
	}

	public String getBaseTypeName() throws SQLException {
		try {
			return JDBCType.valueOf(baseType).getName();
		} catch (IllegalArgumentException e) {
			// JDBCType.valueOf rejects codes it does not know with IllegalArgumentException, which
			// is turned into an SQLException here.
			throw new SQLException("Unknown SQL type " + baseType);
		}
	}

	public Object getArray() throws SQLException {
		return getArray(1, value.size());
	}

	public Object getArray(Map map) throws SQLException {
		return getArray();
	}

	/**
	 * Gets count elements from a 1-based index.
	 */
	public Object getArray(long index, int count) throws SQLException {
		// Converts the 1-based index to 0-based. With three texts, index 2 and count 2 read
		// elements 1 and 2, while index 3 and count 2 give 2 + 2 > 3 and throw.
		int from = (int) index - 1;
		if (from < 0 || count < 0 || from + count > value.size()) {
			throw new SQLException("Array index out of range: " + index + ", " + count);
		}
		// For primitive types such as int.class, this creates an int[], and Array.set unwraps the
		// Integer that toElement returns. elementClass and toElement must therefore agree for each
		// type, or Array.set throws.
		Object result = Array.newInstance(elementClass(), count);
		for (int i = 0; i < count; i++) {
			// A null element becomes the text "null". That text comes back unchanged as a String,
			// but fails to parse for the other types.
			String text = String.valueOf(value.elementAt(from + i)).trim();
			try {
				Array.set(result, i, toElement(text));
			} catch (IllegalArgumentException e) {
				throw new SQLException("Bad array element \"" + text + "\": " + e.getMessage());
			} catch (ParseException e) {
				throw new SQLException("Bad array element \"" + text + "\": " + e.getMessage());
			}
		}
		return result;
	}

	public Object getArray(long index, int count, Map map) throws SQLException {
		return getArray(index, count);
	}

	public ResultSet getResultSet() throws SQLException {
		throw new SQLFeatureNotSupportedException("ArrayImpl.getResultSet");
	}

	public ResultSet getResultSet(Map map) throws SQLException {
		throw new SQLFeatureNotSupportedException("ArrayImpl.getResultSet");
	}

	public ResultSet getResultSet(long index, int count) throws SQLException {
		throw new SQLFeatureNotSupportedException("ArrayImpl.getResultSet");
	}

	public ResultSet getResultSet(long index, int count, Map map) throws SQLException {
		throw new SQLFeatureNotSupportedException("ArrayImpl.getResultSet");
	}

	public void free() {
		value = new Vector();
	}

	private Class elementClass() {
		switch (baseType) {
		case Types.DATE:
			return Date.class;
		case Types.TIME:
			return Time.class;
		case Types.TIMESTAMP:
			return Timestamp.class;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return BigDecimal.class;
		case Types.BIT:
		case Types.BOOLEAN:
			return boolean.class;
		case Types.TINYINT:
			return byte.class;
		case Types.SMALLINT:
			return short.class;
		case Types.INTEGER:
			return int.class;
		case Types.BIGINT:
			return long.class;
		case Types.REAL:
		case Types.FLOAT:
			return float.class;
		case Types.DOUBLE:
			return double.class;
		default:
			return String.class;
		}
	}

	private Object toElement(String text) throws ParseException {
		switch (baseType) {
		case Types.DATE:
			return Date.valueOf(text);
		case Types.TIME:
			return Time.valueOf(text);
		case Types.TIMESTAMP:
			return Timestamp.valueOf(text);
		case Types.BIT:
		case Types.BOOLEAN:
			// Any other text, such as "yes", gives false without an error.
			return Boolean.valueOf("1".equals(text) || "true".equalsIgnoreCase(text));
		case Types.NUMERIC:
		case Types.DECIMAL:
			// With a format, the parsed Number is converted through its text. For example,
			// "1,234.5" under a comma-grouping format becomes 1234.5.
			return format == null ? new BigDecimal(text) : new BigDecimal(number(text).toString());
		case Types.TINYINT:
			// The narrowing casts wrap without an error, so "300" gives the byte 44. A fractional
			// value such as "2.9" is first cut to 2 by longValue.
			return Byte.valueOf((byte) number(text).longValue());
		case Types.SMALLINT:
			return Short.valueOf((short) number(text).longValue());
		case Types.INTEGER:
			return Integer.valueOf((int) number(text).longValue());
		case Types.BIGINT:
			return Long.valueOf(number(text).longValue());
		case Types.REAL:
		case Types.FLOAT:
			return Float.valueOf(number(text).floatValue());
		case Types.DOUBLE:
			return Double.valueOf(number(text).doubleValue());
		default:
			return text;
		}
	}

	private Number number(String text) throws ParseException {
		if (format != null) {
			// NumberFormat.parse(String) may stop at the first character it cannot read, so
			// "12abc" gives 12.
			return format.parse(text);
		}
		try {
			// For example, "12" gives Long 12 and "1e3" gives Double 1000.0.
			return text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0
					? (Number) Double.valueOf(text) : (Number) Long.valueOf(text);
		} catch (NumberFormatException e) {
			// The error is rethrown as a ParseException so that getArray reports every parse
			// failure the same way.
			throw new ParseException(text, 0);
		}
	}
}
