package jet.dataengine.api.datasource.xml;

import jet.naming.EnumerationConstant;

/**
 * The built-in simple types of XML Schema that a schema node may have. A type's number is its
 * index in the list of names; a name that is not in the list gives -1.
 */
public class XSDTypes {
	/**
	 * Each number must equal the index of its name in DATATYPE_STR_NAMES, or lookups by name
	 * return the wrong type.
	 */
	public static final int BOOLEAN = 0;
	public static final int INT = 1;
	public static final int SHORT = 2;
	public static final int BYTE = 3;
	public static final int INTEGER = 4;
	public static final int NON_POSITIVE_INTEGER = 5;
	public static final int NEGATIVE_INTEGER = 6;
	public static final int NON_NEGATIVE_INTEGER = 7;
	public static final int UNSIGNED_LONG = 8;
	public static final int LONG = 9;
	public static final int UNSIGNED_INT = 10;
	public static final int UNSIGNED_SHORT = 11;
	public static final int UNSIGNED_BYTE = 12;
	public static final int POSITIVE_INTEGER = 13;
	public static final int FLOAT = 14;
	public static final int DOUBLE = 15;
	public static final int DECIMAL = 16;
	public static final int STRING = 17;
	public static final int DATE = 18;
	public static final int TIME = 19;
	public static final int DATETIME = 20;
	public static final int HEX_BINARY = 21;
	public static final int BASE64_BINARY = 28;

	/**
	 * Gets the names of all the types, in the order of their numbers.
	 */
	public static String[] getAllTypeNames() {
		// A clone, so callers cannot change the shared name table.
		return (String[]) EnumerationConstant.DATATYPE_STR_NAMES.clone();
	}

	/**
	 * Gets the number of a type name; a namespace prefix such as "xs:" is ignored.
	 * @return the number, or -1 when the name is no built-in type.
	 */
	public static int getXSDIntTypeByStr(String typeName) {
		if (typeName == null) {
			return -1;
		}
		// With no colon, indexOf gives -1 and the whole name is kept: "xs:int" gives "int", "int"
		// stays "int".
		String name = typeName.substring(typeName.indexOf(':') + 1).trim();
		String[] names = EnumerationConstant.DATATYPE_STR_NAMES;
		for (int i = 0; i < names.length; i++) {
			// The match is case-sensitive, and the first index found wins.
			if (names[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tells whether the values of a type are read with a pattern: the date and time types.
	 */
	public static boolean isNeedPattern(String typeName) {
		int type = getXSDIntTypeByStr(typeName);
		// An unknown name gives -1, which is none of these, so false.
		return type == DATE || type == TIME || type == DATETIME;
	}
}
