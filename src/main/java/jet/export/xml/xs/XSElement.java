package jet.export.xml.xs;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the schema of an exported report: its simple type or complex type, the elements
 * that stand in it (by reference) and its attributes.
 */
public class XSElement extends XSObject {

	/** may be absent, and may stand any number of times */
	public static final int OCCUR_ANY = 0;

	/** stands once */
	public static final int OCCUR_ONCE = 1;

	/** stands once or more */
	public static final int OCCUR_MANY = 2;

	private String type;

	/**
	 * An element stands once unless setOccur says otherwise.
	 */
	private int occur = OCCUR_ONCE;

	private Vector refElements = new Vector();

	/**
	 * Occurrences by name; a name added again keeps only its last occurrence.
	 */
	private Hashtable refOccurs = new Hashtable();

	private Vector attributes = new Vector();

	private XSComplexType complexType;

	public XSElement(String name, String type) {
		setName(name);
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** the named type of the element, which takes its content */
	public void setComplexType(XSComplexType complexType) {
		this.complexType = complexType;
	}

	public XSComplexType getComplexType() {
		return complexType;
	}

	/** how often the element stands where it is referred to (OCCUR_ANY, OCCUR_ONCE, OCCUR_MANY) */
	public void setOccur(int occur) {
		this.occur = occur;
	}

	public int getOccur() {
		return occur;
	}

	/**
	 * The names of the elements that stand in this one, in the order they were first met.
	 */
	public Vector getRefElements() {
		// The list itself, so changes made through it show here.
		return refElements;
	}

	/**
	 * Adds an element that stands in this one; a name met before keeps its place and takes the
	 * given occurrence.
	 */
	public void addRefElement(String name, int occur) {
		if (!refElements.contains(name)) {
			refElements.addElement(name);
		}
		refOccurs.put(name, new Integer(occur));
	}

	/**
	 * How often the element of that name stands in this one, or -1 when it was added without one.
	 */
	public int getRefOccur(String name) {
		Integer i = (Integer) refOccurs.get(name);
		// Any name not added here gives -1, which XSComplexType.createElement writes as OCCUR_ANY.
		return i == null ? -1 : i.intValue();
	}

	/** adds an attribute, unless one of that name is there */
	public void addAttribute(XSAttribute attribute) {
		for (int i = 0; i < attributes.size(); i++) {
			if (((XSAttribute) attributes.elementAt(i)).getName().equals(attribute.getName())) {
				return;
			}
		}
		attributes.addElement(attribute);
	}

	public Vector getAttributes() {
		return attributes;
	}

	/**
	 * The global declaration. An element of a named type refers to it (the type takes the
	 * element's content, see XSComplexType.addContent); one holding other elements or attributes
	 * without a named type gets a type of its own, written inline.
	 */
	public Element createElement(Document doc) {
		Element e = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
		e.setAttribute(SchemaSymbols.ATT_NAME, getName());
		// A named type wins over this element's own references and attributes, which are not
		// written here; they reach the schema only through the type's addContent.
		if (complexType != null) {
			// The type's name is written as it stands, without qualify, unlike the simple type
			// below.
			e.setAttribute(SchemaSymbols.ATT_TYPE, complexType.getName());
		} else if (refElements.size() == 0 && attributes.size() == 0) {
			// With no type set, a plain element is a string.
			e.setAttribute(SchemaSymbols.ATT_TYPE,
					SchemaSymbols.qualify(this, type == null ? SchemaSymbols.ATTVAL_STRING : type));
		} else {
			// The inline type has no name and takes this element's namespace, since it is written
			// inside this element.
			XSComplexType inline = new XSComplexType(null);
			inline.setNamespace(getNamespace());
			inline.addContent(this);
			e.appendChild(inline.createElement(doc));
		}
		return e;
	}

	/**
	 * A reference to the element of that name, as it stands in another, with the occurrence
	 * given.
	 */
	static Element createRef(XSObject owner, Document doc, String name, int occurrence) {
		Element e = doc.createElement(owner.getXSTag(SchemaSymbols.ELT_ELEMENT));
		e.setAttribute(SchemaSymbols.ATT_REF, name);
		// OCCUR_ANY gives minOccurs 0 and maxOccurs unbounded, OCCUR_MANY only maxOccurs
		// unbounded; OCCUR_ONCE or any other value writes neither, so the schema defaults of 1 and
		// 1 apply.
		if (occurrence == OCCUR_ANY) {
			e.setAttribute(SchemaSymbols.ATT_MINOCCURS, "0");
			e.setAttribute(SchemaSymbols.ATT_MAXOCCURS, SchemaSymbols.ATTVAL_UNBOUNDED);
		} else if (occurrence == OCCUR_MANY) {
			e.setAttribute(SchemaSymbols.ATT_MAXOCCURS, SchemaSymbols.ATTVAL_UNBOUNDED);
		}
		return e;
	}
}
