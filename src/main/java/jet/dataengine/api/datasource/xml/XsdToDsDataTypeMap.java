package jet.dataengine.api.datasource.xml;

import java.sql.Types;

/**
 * Maps the XML Schema types to the SQL types (java.sql.Types) of the fields that hold their
 * values.
 */
public class XsdToDsDataTypeMap {

	/**
	 * Gets the SQL type that best holds the values of an XML Schema type.
	 * @param xsdType a type number of XSDTypes.
	 * @return the SQL type; VARCHAR for the text types and for an unknown type.
	 */
	public static int getBestMatchType(int xsdType) {
		switch (xsdType) {
		case XSDTypes.BOOLEAN:
			return Types.BIT;
		// An unsignedShort reaches 65535, past the signed 16-bit SMALLINT, so it takes INTEGER.
		// unsignedByte and unsignedInt move up one size for the same reason.
		case XSDTypes.INT:
		case XSDTypes.UNSIGNED_SHORT:
			return Types.INTEGER;
		case XSDTypes.SHORT:
		case XSDTypes.UNSIGNED_BYTE:
			return Types.SMALLINT;
		case XSDTypes.BYTE:
			return Types.TINYINT;
		case XSDTypes.LONG:
		case XSDTypes.UNSIGNED_INT:
			return Types.BIGINT;
		// These XML Schema integers have no bound, and unsignedLong passes the signed 64-bit
		// BIGINT, so only NUMERIC holds all their values.
		case XSDTypes.INTEGER:
		case XSDTypes.NON_POSITIVE_INTEGER:
		case XSDTypes.NEGATIVE_INTEGER:
		case XSDTypes.NON_NEGATIVE_INTEGER:
		case XSDTypes.POSITIVE_INTEGER:
		case XSDTypes.UNSIGNED_LONG:
			return Types.NUMERIC;
		case XSDTypes.FLOAT:
			return Types.REAL;
		case XSDTypes.DOUBLE:
			return Types.DOUBLE;
		case XSDTypes.DECIMAL:
			return Types.DECIMAL;
		case XSDTypes.DATE:
			return Types.DATE;
		case XSDTypes.TIME:
			return Types.TIME;
		case XSDTypes.DATETIME:
			return Types.TIMESTAMP;
		case XSDTypes.HEX_BINARY:
		case XSDTypes.BASE64_BINARY:
			return Types.VARBINARY;
		default:
			return Types.VARCHAR;
		}
	}

	/**
	 * Gets the SQL type that best holds the values of the named XML Schema type.
	 */
	public static int getBestMatchType(String xsdTypeName) {
		return getBestMatchType(XSDTypes.getXSDIntTypeByStr(xsdTypeName));
	}
}
