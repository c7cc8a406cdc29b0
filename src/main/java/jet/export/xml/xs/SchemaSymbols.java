package jet.export.xml.xs;

/**
 * The names of the XML Schema language that the schema writer and the XML exporter use.
 */
public final class SchemaSymbols {

	/** the namespace of XML Schema */
	public static final String URI_SCHEMAFORSCHEMA = "http://www.w3.org/2001/XMLSchema";

	/** the namespace of the schema instance attributes */
	public static final String URI_XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public static final String XSI_NONAMESPACESCHEMALOCATION = "noNamespaceSchemaLocation";

	public static final String ELT_SCHEMA = "schema";
	public static final String ELT_ELEMENT = "element";
	public static final String ELT_ATTRIBUTE = "attribute";
	public static final String ELT_COMPLEXTYPE = "complexType";
	public static final String ELT_SIMPLETYPE = "simpleType";
	public static final String ELT_CHOICE = "choice";
	public static final String ELT_RESTRICTION = "restriction";
	public static final String ELT_ENUMERATION = "enumeration";

	public static final String ATT_NAME = "name";
	public static final String ATT_TYPE = "type";
	public static final String ATT_REF = "ref";
	public static final String ATT_DEFAULT = "default";
	public static final String ATT_MIXED = "mixed";
	public static final String ATT_MINOCCURS = "minOccurs";
	public static final String ATT_MAXOCCURS = "maxOccurs";
	public static final String ATT_BASE = "base";
	public static final String ATT_VALUE = "value";
	public static final String ATT_USE = "use";
	public static final String ATT_VERSION = "version";

	public static final String ATTVAL_UNBOUNDED = "unbounded";
	public static final String ATTVAL_STRING = "string";

	/** the built-in simple types the exporter writes */
	private static final String[] BUILT_IN_TYPES = { "string", "boolean", "decimal", "int",
			"integer", "unsignedInt", "dateTime", "hexBinary", "Name", "anyURI", "double", "long" };

	private SchemaSymbols() {
	}

	/**
	 * The type as a schema object writes it: a built-in type with the object's prefix, a type of
	 * the schema (an enumeration, a complex type) as it is.
	 */
	public static String qualify(XSObject object, String type) {
		for (int i = 0; i < BUILT_IN_TYPES.length; i++) {
			// The match is exact and case-sensitive, so "String" is not taken as a built-in type.
			if (BUILT_IN_TYPES[i].equals(type)) {
				return object.getXSTag(type);
			}
		}
		return type;
	}
}
