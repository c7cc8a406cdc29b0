package jet.formula;

import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

/**
 * The data types of the formula language and their mapping to SQL types and value classes.
 * 0 is the variance type (any value), 1 to 11 are the basic types integer, number, currency,
 * boolean, string, date, time, datetime, binary, text and image; the array of a basic type is
 * its code + 11 and the range its code + 22.
 */
public class DataTypeDef {

	public static final int VARIANCE = 0;
	public static final int INTEGER = 1;
	public static final int NUMBER = 2;
	public static final int CURRENCY = 3;
	public static final int BOOLEAN = 4;
	public static final int STRING = 5;
	public static final int DATE = 6;
	public static final int TIME = 7;
	public static final int DATETIME = 8;
	public static final int BINARY = 9;
	public static final int TEXT = 10;
	public static final int IMAGE = 11;

	/**
	 * Indexed by the codes 0 to 11; text is written as "longstring".
	 */
	private static final String[] NAMES = { "variance", "integer", "number", "currency", "boolean", "string",
			"date", "time", "datetime", "binary", "longstring", "image" };

	public static boolean isBasic(int type) {
		return type >= INTEGER && type <= IMAGE;
	}

	public static boolean isArray(int type) {
		// Arrays are codes 12 to 22 and ranges 23 to 33; variance has neither.
		return type >= INTEGER + 11 && type <= IMAGE + 11;
	}

	public static boolean isRange(int type) {
		return type >= INTEGER + 22 && type <= IMAGE + 22;
	}

	public static boolean isVariance(int type) {
		return type == VARIANCE;
	}

	public static boolean isVariance(Integer type) {
		return type != null && isVariance(type.intValue());
	}

	/** the basic type of an array or range type; a basic type stays as it is */
	public static int elementType(int type) {
		if (isArray(type))
			return type - 11;
		if (isRange(type))
			return type - 22;
		return type;
	}

	/**
	 * Whether a value of type from may be passed where type to is declared: the same type, any
	 * type for variance, and the widenings integer to number or currency, number to currency,
	 * string to text and back, and date to datetime; arrays and ranges follow their elements.
	 */
	public static boolean isAssignableFrom(int to, int from) {
		if (to == from || isVariance(to))
			return true;
		// An array passes only as an array and a range only as a range, by their element types:
		// integer[] passes as number[].
		if (isArray(to) && isArray(from) || isRange(to) && isRange(from))
			return isAssignableFrom(elementType(to), elementType(from));
		// Widenings only: a number never passes as an integer, nor a datetime as a date.
		switch (to) {
		case NUMBER:
			return from == INTEGER;
		case CURRENCY:
			return from == INTEGER || from == NUMBER;
		case STRING:
			return from == TEXT;
		case TEXT:
			return from == STRING;
		case DATETIME:
			return from == DATE;
		default:
			return false;
		}
	}

	public static boolean isAssignableFrom(Integer to, int from) {
		return isAssignableFrom(to.intValue(), from);
	}

	/**
	 * The formula type of a value class, as used in function prototypes. DbValue and the other
	 * abstract value classes give the variance type.
	 */
	public static int ClassToDataType(Class c) {
		// These three are tested by assignability, so their subclasses map too, and before the
		// exact-class tests below.
		if (fText.class.isAssignableFrom(c))
			return TEXT;
		if (fImage.class.isAssignableFrom(c))
			return IMAGE;
		if (fCurrency.class.isAssignableFrom(c))
			return CURRENCY;
		if (c == DbBigInt.class)
			return INTEGER;
		if (c == DbDouble.class)
			return NUMBER;
		if (c == DbBit.class)
			return BOOLEAN;
		if (c == DbChar.class)
			return STRING;
		if (c == DbDate.class)
			return DATE;
		if (c == DbTime.class)
			return TIME;
		if (c == DbTimestamp.class)
			return DATETIME;
		if (c == DbBinary.class)
			return BINARY;
		// Each array type is matched by building an empty instance and comparing classes; a range
		// class is not matched and gives variance.
		for (int t = INTEGER + 11; t <= IMAGE + 11; t++) {
			if (c == fArray.getInstance(t, null).getClass())
				return t;
		}
		return VARIANCE;
	}

	/**
	 * The formula type of a SQL type. With isCurrency set, numeric types give currency.
	 */
	public static int SqlToFml(int sqlType, boolean isCurrency) {
		switch (sqlType) {
		case Types.BIGINT:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			// With isCurrency set, integer SQL types give currency too.
			return isCurrency ? CURRENCY : INTEGER;
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return isCurrency ? CURRENCY : NUMBER;
		case Types.BIT:
		case Types.BOOLEAN:
			return BOOLEAN;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
			return STRING;
		case Types.DATE:
			return DATE;
		case Types.TIME:
			return TIME;
		case Types.TIMESTAMP:
			return DATETIME;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.BLOB:
			return BINARY;
		case Types.LONGVARCHAR:
		case Types.CLOB:
			return TEXT;
		case Types.LONGVARBINARY:
			return IMAGE;
		// Any other SQL type, ARRAY and OTHER included, gives variance.
		default:
			return VARIANCE;
		}
	}

	/**
	 * The SQL type of a basic formula type; arrays and ranges give ARRAY, the variance type OTHER.
	 */
	public static int FmlToSql(int type) {
		switch (type) {
		case INTEGER:
			return Types.BIGINT;
		case NUMBER:
			return Types.DOUBLE;
		case CURRENCY:
			return Types.DECIMAL;
		case BOOLEAN:
			return Types.BIT;
		case STRING:
			return Types.VARCHAR;
		case DATE:
			return Types.DATE;
		case TIME:
			return Types.TIME;
		case DATETIME:
			return Types.TIMESTAMP;
		case BINARY:
			return Types.VARBINARY;
		case TEXT:
			return Types.LONGVARCHAR;
		case IMAGE:
			return Types.LONGVARBINARY;
		default:
			return isArray(type) || isRange(type) ? Types.ARRAY : Types.OTHER;
		}
	}

	/**
	 * A column description for a formula type. A negative precision or scale takes the type's
	 * default; an array or range describes its element type and is marked as an array.
	 */
	public static DbColDesc toDbColDesc(int type, int precise, int scale) {
		int basic = elementType(type);
		// Defaults: precision 19 for currency and 15 otherwise, scale 2 for number and currency
		// and 0 otherwise; e.g. toDbColDesc(3, -1, -1) gives 19 and 2.
		int p = precise >= 0 ? precise : (basic == CURRENCY ? 19 : 15);
		int s = scale >= 0 ? scale : (basic == NUMBER || basic == CURRENCY ? 2 : 0);
		DbColDesc desc = new DbColDesc("", FmlToSql(basic), p, s, 2, basic == CURRENCY);
		// True for arrays and ranges alike, so both are flagged as arrays.
		if (basic != type)
			desc.setArray(true);
		return desc;
	}

	/**
	 * A new null value of a formula type, with its column description.
	 */
	public static DbValue makeData(int type) {
		DbColDesc desc = toDbColDesc(type, -1, -1);
		DbValue v;
		switch (type) {
		case INTEGER:
			v = new DbBigInt(desc);
			break;
		case NUMBER:
			v = new DbDouble(desc);
			break;
		case CURRENCY:
			v = new fCurrency(desc);
			break;
		case BOOLEAN:
			v = new DbBit(desc);
			break;
		case STRING:
			v = new DbChar(desc);
			break;
		case DATE:
			v = new DbDate(desc);
			break;
		case TIME:
			v = new DbTime(desc);
			break;
		case DATETIME:
			v = new DbTimestamp(desc);
			break;
		case BINARY:
			v = new DbBinary(desc);
			break;
		case TEXT:
			v = new fText(desc);
			break;
		case IMAGE:
			v = new fImage(desc);
			break;
		default:
			if (isArray(type)) {
				v = fArray.getInstance(type, desc);
			} else if (isRange(type)) {
				// A range is built without a description, so it is set afterwards.
				v = new fRange();
				v.setColDesc(desc);
			} else {
				// Variance and unknown codes make a string value.
				v = new DbChar(desc);
			}
		}
		// Set after construction, so every value starts null whatever its constructor did.
		v.bNull = true;
		return v;
	}

	/**
	 * The name of a type as written in formulas, e.g. "integer", "string[]" or "date range".
	 */
	public static String toString(int type) {
		// Variance is 0, so NAMES serves it and the basic types; e.g. 17 (6 + 11) gives "date[]"
		// and 28 (6 + 22) "date range".
		if (isBasic(type) || type == VARIANCE)
			return NAMES[type];
		if (isArray(type))
			return NAMES[type - 11] + "[]";
		if (isRange(type))
			return NAMES[type - 22] + " range";
		return "unknown(" + type + ")";
	}
}
