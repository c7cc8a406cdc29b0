package jet.export.xml;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;

/**
 * What the XML exporter learns once per template of the report and reuses for every object of
 * it: the format and SQL type of database fields, whether objects are suppressed, and the
 * written values of their properties.
 */
class XMLCache {

	/**
	 * Hashtable cannot hold null, so this marks a template with no format. It is cached like any
	 * other, so it is not looked up again.
	 */
	private static final Object NONE = new Object();

	private Hashtable formats = new Hashtable();

	private Hashtable sqlTypes = new Hashtable();

	private Hashtable suppressed = new Hashtable();

	private Hashtable propObjects = new Hashtable();

	/** the format of the database field, or null when it has none */
	String getFormat(DSDBField field) {
		// Keyed by template, so every field of one template gets the format of the first field
		// met.
		Object format = formats.get(field.getTemplate());
		if (format == null) {
			format = field.getFormat();
			formats.put(field.getTemplate(), format == null ? NONE : format);
		}
		return format == NONE ? null : (String) format;
	}

	/**
	 * The SQL type (java.sql.Types) of the field's column, or -1 when the field has no value.
	 */
	int getSqlType(DSDBField field) {
		Integer type = (Integer) sqlTypes.get(field.getTemplate());
		if (type == null) {
			DbValue value = field.getValue();
			// -1 is cached too, so if the first field of a template has no value, later fields of
			// it also get -1.
			int t = -1;
			if (value != null && value.getColDesc() != null) {
				t = value.getSqlType();
			}
			type = new Integer(t);
			sqlTypes.put(field.getTemplate(), type);
		}
		return type.intValue();
	}

	/**
	 * Whether the object is suppressed (its Suppressed property is set).
	 */
	boolean getIsSuppressed(JRObjectResult result) {
		// An object without a Suppressed property counts as not suppressed.
		if (result.getPropertyByName("Suppressed") == null) {
			return false;
		}
		return CCUtil.getBooleanPropertyByName(result, "Suppressed");
	}

	/** the written values of the properties of the template, or null before they are put */
	Hashtable getPropObject(Object template) {
		return (Hashtable) propObjects.get(template);
	}

	void putPropObject(Object template, Hashtable values) {
		// Hashtable takes no nulls, so a null template or values throws NullPointerException.
		propObjects.put(template, values);
	}
}
