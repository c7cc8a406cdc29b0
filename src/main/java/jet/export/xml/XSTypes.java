package jet.export.xml;

import java.sql.Types;

/**
 * The schema types of the values the XML exporter writes.
 */
final class XSTypes {

	private XSTypes() {
	}

	/**
	 * The schema type of a property value of the given property type (see
	 * JetProperty.getPropType): booleans, unit lengths and numbers, and text for the others.
	 * Enumerations (type 3) have types of their own (PropertyValue.getEnumerationType).
	 */
	static String getTypeName(int propType) {
		switch (propType) {
		case 1:
			// Only property types 1, 4 and 5 get a type of their own; every other number is
			// written as text.
			return "boolean";
		case 4:
		case 5:
			return "decimal";
		default:
			return "string";
		}
	}

	/**
	 * The name of a column's SQL type (java.sql.Types), written as the Type of a database field.
	 */
	static String getType(int sqlType) {
		switch (sqlType) {
		// Both BIT and BOOLEAN columns map to "boolean".
		case Types.BIT:
		case Types.BOOLEAN:
			return "boolean";
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return "int";
		// BIGINT needs "long", since its values go beyond int.
		case Types.BIGINT:
			return "long";
		// REAL is widened to "double" along with FLOAT and DOUBLE.
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return "double";
		case Types.NUMERIC:
		case Types.DECIMAL:
			return "decimal";
		case Types.DATE:
			return "date";
		case Types.TIME:
			return "time";
		case Types.TIMESTAMP:
			return "dateTime";
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return "base64Binary";
		default:
			// Character columns, any other type and the -1 of a field without a value are all
			// written as "string".
			return "string";
		}
	}
}
