package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A complex type of the schema of an exported report: the attributes and property elements of
 * one kind of report object, with their defaults, and the elements that stand in it. Its content
 * is mixed (an object element may hold its value as text) and its elements may come in any order.
 */
public class XSComplexType extends XSObject {

	/**
	 * Kept in the order added; of two attributes with one name the first stays.
	 */
	private Vector attributes = new Vector();

	/** the property elements, each {name, type, default} */
	private Vector elements = new Vector();

	/**
	 * Parallel to refOccurs: refOccurs[i] is the occurrence of refs[i], and a negative one is
	 * written as OCCUR_ANY.
	 */
	private Vector refs = new Vector();

	private Vector refOccurs = new Vector();

	/**
	 * @param name
	 *            the name of the type, or null for a type written inline in its element
	 */
	public XSComplexType(String name) {
		setName(name);
	}

	/** adds an attribute, unless one of that name is there */
	public void setAttribute(XSAttribute attribute) {
		if (getAttribute(attribute.getName()) == null) {
			attributes.addElement(attribute);
		}
	}

	private XSAttribute getAttribute(String name) {
		for (int i = 0; i < attributes.size(); i++) {
			XSAttribute a = (XSAttribute) attributes.elementAt(i);
			if (a.getName().equals(name)) {
				return a;
			}
		}
		return null;
	}

	/** the default of the attribute, or null when the type has no such attribute */
	public String getAttDefault(String name) {
		XSAttribute a = getAttribute(name);
		return a == null ? null : a.getDefault();
	}

	/** adds a property element, unless one of that name is there */
	public void addElement(String name, String type, String defaultValue) {
		// The first element of a name wins; a later type or default for it is dropped.
		if (getElement(name) == null) {
			elements.addElement(new String[] { name, type, defaultValue });
		}
	}

	private String[] getElement(String name) {
		for (int i = 0; i < elements.size(); i++) {
			String[] e = (String[]) elements.elementAt(i);
			if (e[0].equals(name)) {
				return e;
			}
		}
		return null;
	}

	/** the default of the property element, or null when the type has no such element */
	public String getValue(String name) {
		String[] e = getElement(name);
		return e == null ? null : e[2];
	}

	/** adds a reference to a global element that stands in the type */
	public void addRef(String name, int occur) {
		// A name met again keeps its place and takes the newer occurrence.
		int i = refs.indexOf(name);
		if (i < 0) {
			refs.addElement(name);
			refOccurs.addElement(new Integer(occur));
		} else {
			refOccurs.setElementAt(new Integer(occur), i);
		}
	}

	/**
	 * Takes what an element of this type holds: the elements standing in it and its attributes.
	 */
	public void addContent(XSElement element) {
		// References come before attributes; both keep their first-met order, and attributes
		// already on the type stay as they are.
		Vector names = element.getRefElements();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			addRef(name, element.getRefOccur(name));
		}
		Vector atts = element.getAttributes();
		for (int i = 0; i < atts.size(); i++) {
			setAttribute((XSAttribute) atts.elementAt(i));
		}
	}

	public Element createElement(Document doc) {
		Element type = doc.createElement(getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
		if (getName() != null) {
			type.setAttribute(SchemaSymbols.ATT_NAME, getName());
		}
		// Always mixed, so an element of this type may hold text besides its children.
		type.setAttribute(SchemaSymbols.ATT_MIXED, "true");
		// With neither property elements nor references no choice is written, and the type holds
		// only attributes and text.
		if (elements.size() > 0 || refs.size() > 0) {
			Element choice = doc.createElement(getXSTag(SchemaSymbols.ELT_CHOICE));
			// The choice is optional and repeats without bound, so children may come in any order
			// and number; each reference's occurrence applies within one pass of the choice.
			choice.setAttribute(SchemaSymbols.ATT_MINOCCURS, "0");
			choice.setAttribute(SchemaSymbols.ATT_MAXOCCURS, SchemaSymbols.ATTVAL_UNBOUNDED);
			for (int i = 0; i < elements.size(); i++) {
				String[] e = (String[]) elements.elementAt(i);
				Element local = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
				local.setAttribute(SchemaSymbols.ATT_NAME, e[0]);
				local.setAttribute(SchemaSymbols.ATT_TYPE, SchemaSymbols.qualify(this, e[1]));
				if (e[2] != null && e[2].length() > 0) {
					local.setAttribute(SchemaSymbols.ATT_DEFAULT, e[2]);
				}
				choice.appendChild(local);
			}
			for (int i = 0; i < refs.size(); i++) {
				int occur = ((Integer) refOccurs.elementAt(i)).intValue();
				choice.appendChild(XSElement.createRef(this, doc, (String) refs.elementAt(i),
						occur < 0 ? XSElement.OCCUR_ANY : occur));
			}
			type.appendChild(choice);
		}
		// Attributes follow the choice, as XML Schema requires of a complex type's content.
		for (int i = 0; i < attributes.size(); i++) {
			type.appendChild(((XSAttribute) attributes.elementAt(i)).createElement(doc));
		}
		return type;
	}
}
