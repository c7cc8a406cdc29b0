package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An attribute of a schema type: its name, simple type and default value.
 */
public class XSAttribute extends XSObject {

	/**
	 * The type name as given; createElement qualifies it when writing.
	 */
	private String type;

	private String defaultValue;

	/**
	 * @param defaultValue
	 *            the value the attribute has when absent, or null (or "") for none
	 */
	public XSAttribute(String name, String type, String defaultValue) {
		setName(name);
		this.type = type;
		this.defaultValue = defaultValue;
	}

	public String getType() {
		return type;
	}

	public String getDefault() {
		return defaultValue;
	}

	public Element createElement(Document doc) {
		Element e = doc.createElement(getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
		e.setAttribute(SchemaSymbols.ATT_NAME, getName());
		e.setAttribute(SchemaSymbols.ATT_TYPE, SchemaSymbols.qualify(this, type));
		// An empty default counts as none, so no default attribute is written for it.
		if (defaultValue != null && defaultValue.length() > 0) {
			e.setAttribute(SchemaSymbols.ATT_DEFAULT, defaultValue);
		}
		return e;
	}
}
