package jet.export.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSObject;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The schema of an exported report. A new schema is built up while the pages are exported (the
 * elements met, the types of the report objects with their property defaults, the enumerations)
 * and written as an XSD file after the XML; an existing schema is read from its file, and gives
 * the defaults the export leaves out.
 */
public class XSSerializer {

	public static final String xmlnsPrefix = "xmlns";

	public static final String nsSeparator = ":";

	/** put around a value that is changed by others (formulas, formats) */
	public String quote = "\"";

	private boolean newXS;

	private String existFullPath;

	private Hashtable elements = new Hashtable();

	/**
	 * Hashtable keeps no order, so this Vector keeps the order in which elements were first
	 * defined. createDocument writes them in that order.
	 */
	private Vector elementNames = new Vector();

	private Hashtable complexTypes = new Hashtable();

	/**
	 * This keeps only the names the types were created under, not the typeName aliases, so each
	 * type is written once.
	 */
	private Vector complexTypeNames = new Vector();

	/** element name to the name of its complex type */
	private Hashtable elementTypes = new Hashtable();

	private Vector enumerations = new Vector();

	/**
	 * A new schema, built while the report is exported.
	 */
	public XSSerializer() {
		newXS = true;
	}

	/**
	 * An existing schema, read from the file.
	 */
	public XSSerializer(String existFullPath) throws IOException {
		newXS = false;
		this.existFullPath = existFullPath;
		// The file is read here, so an unreadable schema fails the constructor with an
		// IOException, which callers can catch to fall back to a new schema.
		read(new File(existFullPath));
	}

	public boolean isNewXS() {
		return newXS;
	}

	/** the path of the existing schema, or null for a new one */
	public String getExistFullPath() {
		return existFullPath;
	}

	/**
	 * The keys of the properties, sorted by name (descending when asked).
	 */
	public static Object[] sortPropKey(Hashtable props, boolean descending) {
		if (props == null) {
			return new Object[0];
		}
		Object[] keys = props.keySet().toArray();
		// Arrays.sort needs keys that compare with each other, such as all Strings; mixed keys
		// throw ClassCastException.
		Arrays.sort(keys);
		if (descending) {
			// This reverses the sorted keys in place. For example [a, b, c] becomes [c, b, a].
			for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
				Object o = keys[i];
				keys[i] = keys[j];
				keys[j] = o;
			}
		}
		return keys;
	}

	/** the element of that name, or null */
	public XSElement getElement(String name) {
		return (XSElement) elements.get(name);
	}

	/**
	 * The element of that name, declared with the simple type when it is new.
	 */
	XSElement defineElement(String name, String type) {
		XSElement e = getElement(name);
		if (e == null) {
			e = new XSElement(name, type);
			elements.put(name, e);
			elementNames.addElement(name);
		} else if (e.getType() == null && type != null) {
			e.setType(type);
		}
		return e;
	}

	/** the complex type of that name, or null */
	public XSComplexType getComplexType(String name) {
		return name == null ? null : (XSComplexType) complexTypes.get(name);
	}

	/**
	 * A new complex type; null when a type of that name is there.
	 */
	public XSComplexType createComplexType(String name) {
		// An existing type is not replaced, so the content read or added to it earlier is kept.
		if (complexTypes.get(name) != null) {
			return null;
		}
		XSComplexType type = new XSComplexType(name);
		complexTypes.put(name, type);
		complexTypeNames.addElement(name);
		return type;
	}

	/**
	 * A new complex type for the objects of an element, which is also found under the name of
	 * the kind of object (typeName) while no other type has that name.
	 */
	public XSComplexType createComplexType(String name, String typeName) {
		XSComplexType type = createComplexType(name);
		if (type == null) {
			type = getComplexType(name);
		}
		// The alias is the same object under a second key. It never overrides a type already under
		// that name, and it is not written separately.
		if (typeName != null && complexTypes.get(typeName) == null) {
			complexTypes.put(typeName, type);
		}
		return type;
	}

	/** gives the element the complex type of that name */
	public void mapElementType(String elementName, String typeName) {
		elementTypes.put(elementName, typeName);
	}

	/**
	 * Adds the enumeration type of that name, with the values PropertyValue lists for it.
	 */
	public void addEnumeration(String typeName) {
		// Each enumeration is added once, in the order first asked for; that is the order it is
		// written in.
		if (!enumerations.contains(typeName)) {
			enumerations.addElement(typeName);
		}
	}

	/**
	 * Adds a property element to the type. A value changed by others (formulas, formats) differs
	 * from object to object, so it gives no default.
	 */
	public void addElement(XSComplexType type, String tagName, String typeName, boolean isEnum,
			String value, boolean isByOther) {
		if (isEnum) {
			addEnumeration(typeName);
		}
		// A null default leaves the value out of the schema for that element.
		type.addElement(tagName, typeName, isByOther ? null : value);
	}

	/**
	 * The schema as a document: the enumerations, the complex types (which take the content of
	 * their elements) and the elements.
	 */
	Document createDocument() throws IOException {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
		String prefix = XSObject.DEFAULT_NAMESPACE;
		Element root = doc.createElement(prefix + XSObject.COLON + SchemaSymbols.ELT_SCHEMA);
		// This binds the prefix to the XML Schema namespace, so every prefixed name below belongs
		// to it.
		root.setAttribute(xmlnsPrefix + nsSeparator + prefix, SchemaSymbols.URI_SCHEMAFORSCHEMA);
		doc.appendChild(root);

		for (int i = 0; i < enumerations.size(); i++) {
			root.appendChild(createEnumeration(doc, prefix, (String) enumerations.elementAt(i)));
		}
		// Elements must be given to their complex types before the types are written below;
		// otherwise the types would be written without their content.
		for (int i = 0; i < elementNames.size(); i++) {
			XSElement e = getElement((String) elementNames.elementAt(i));
			// An element with no mapped type, or one whose type name has no complex type, stays
			// without a complex type.
			XSComplexType type = getComplexType((String) elementTypes.get(e.getName()));
			if (type != null) {
				type.addContent(e);
				e.setComplexType(type);
			}
		}
		for (int i = 0; i < complexTypeNames.size(); i++) {
			root.appendChild(getComplexType((String) complexTypeNames.elementAt(i)).createElement(doc));
		}
		for (int i = 0; i < elementNames.size(); i++) {
			root.appendChild(getElement((String) elementNames.elementAt(i)).createElement(doc));
		}
		return doc;
	}

	private Element createEnumeration(Document doc, String prefix, String typeName) {
		Element simple = doc.createElement(prefix + XSObject.COLON + SchemaSymbols.ELT_SIMPLETYPE);
		simple.setAttribute(SchemaSymbols.ATT_NAME, typeName);
		Element restriction = doc.createElement(prefix + XSObject.COLON + SchemaSymbols.ELT_RESTRICTION);
		restriction.setAttribute(SchemaSymbols.ATT_BASE, prefix + XSObject.COLON + SchemaSymbols.ATTVAL_STRING);
		Vector values = new Vector();
		for (int i = 0; i < PropertyValue.enumPropNames.length; i++) {
			Object[] row = PropertyValue.enumPropNames[i];
			// Each row gives the type name at 1 and its value names at 2. Rows without an array
			// there are skipped. Values from several rows are merged, each written once.
			if (typeName.equals(row[1]) && row[2] instanceof Object[]) {
				Object[] names = (Object[]) row[2];
				for (int k = 0; k < names.length; k++) {
					if (names[k] != null && !values.contains(names[k].toString())) {
						values.addElement(names[k].toString());
					}
				}
			}
		}
		for (int i = 0; i < values.size(); i++) {
			Element value = doc.createElement(prefix + XSObject.COLON + SchemaSymbols.ELT_ENUMERATION);
			value.setAttribute(SchemaSymbols.ATT_VALUE, (String) values.elementAt(i));
			restriction.appendChild(value);
		}
		simple.appendChild(restriction);
		return simple;
	}

	/**
	 * Writes the schema to the file, in UTF-8.
	 */
	void write(File file) throws IOException {
		// The document is built before the file is opened, so a failure there leaves any existing
		// file untouched.
		Document doc = createDocument();
		// UTF-8 is named explicitly rather than the platform default. finally closes the stream
		// even when writing fails.
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			XMLWriter writer = new XMLWriter();
			writer.setOutput(out);
			writer.writeNode(doc, false);
		} finally {
			out.close();
		}
	}

	/**
	 * Reads the complex types (attributes and property elements with their defaults) and the
	 * elements of an existing schema.
	 */
	private void read(File file) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for getLocalName to give "complexType" and the like;
			// otherwise it returns null and nothing would match.
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(file);
		} catch (IOException e) {
			// An IOException is passed on as it is; parser and configuration errors are wrapped in
			// one.
			throw e;
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
		NodeList children = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String kind = node.getLocalName();
			String name = XSObject.getAttValue(node, SchemaSymbols.ATT_NAME);
			// Top-level declarations without a name are skipped.
			if (name == null) {
				continue;
			}
			if (SchemaSymbols.ELT_COMPLEXTYPE.equals(kind)) {
				// A repeated type name gives null here, which readComplexType ignores, so the
				// first declaration wins.
				readComplexType(createComplexType(name), node);
			} else if (SchemaSymbols.ELT_ELEMENT.equals(kind)) {
				// The element's type is kept as written, prefix and all, unlike the property
				// types, which go through localName.
				defineElement(name, XSObject.getAttValue(node, SchemaSymbols.ATT_TYPE));
			}
		}
	}

	private void readComplexType(XSComplexType type, Node node) {
		if (type == null) {
			return;
		}
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String kind = child.getLocalName();
			String name = XSObject.getAttValue(child, SchemaSymbols.ATT_NAME);
			// For example "xs:decimal" gives "decimal".
			String typeName = localName(XSObject.getAttValue(child, SchemaSymbols.ATT_TYPE));
			String def = XSObject.getAttValue(child, SchemaSymbols.ATT_DEFAULT);
			if (SchemaSymbols.ELT_ATTRIBUTE.equals(kind) && name != null) {
				type.setAttribute(new XSAttribute(name, typeName, def));
			} else if (SchemaSymbols.ELT_ELEMENT.equals(kind) && name != null) {
				type.addElement(name, typeName, def);
			} else {
				// a choice, sequence or all holds the elements
				readComplexType(type, child);
			}
		}
	}

	private static String localName(String qname) {
		if (qname == null) {
			return null;
		}
		int i = qname.indexOf(':');
		return i < 0 ? qname : qname.substring(i + 1);
	}
}
