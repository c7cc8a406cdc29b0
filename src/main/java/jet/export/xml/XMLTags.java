package jet.export.xml;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.datastream.DSPage;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The tags of an exported report and the document they are written in: how a property or name
 * becomes a tag (a property is written as an attribute, its tag marked with '@'), and the
 * building of elements, values and attributes, which a new schema (see XSSerializer) learns as
 * they are made.
 */
public abstract class XMLTags {

	/** the key of the tag of the report, the root of the document */
	public static final String REPORT_KEY = "Report";

	/** marks the tag of a property written as an attribute */
	static final String ATT_HEADER = "@";

	/** the version of the format, written on the report */
	String version = "1.0";

	/** the schema the document follows */
	XSSerializer schema = new XSSerializer();

	/** the document the report is written in */
	Document document;

	/** names of objects that are no XML names, so their tags were made from them */
	Vector errorTags = new Vector();

	/** tags changed to be XML names */
	Vector vTag = new Vector();

	/**
	 * Maps each key to its XML name, so each key is checked once; the tag is kept without the '@'.
	 */
	private Hashtable tags = new Hashtable();

	/**
	 * Holds the names registered so far, so each one is checked and put in errorTags only once.
	 */
	private Hashtable names = new Hashtable();

	protected XMLTags() {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * The tag of a key: an XML name made from it, which for a property (isProperty) is marked as
	 * an attribute. Null for a null or empty key, which is not written.
	 */
	String getTag(String key, boolean isProperty) {
		if (key == null || key.length() == 0) {
			return null;
		}
		String tag = (String) tags.get(key);
		if (tag == null) {
			tag = validTag(key);
			tags.put(key, tag);
		}
		// For example, key "Font Size" gives "Font_Size", or "@Font_Size" for a property. The same
		// cached tag serves both.
		return isProperty ? ATT_HEADER + tag : tag;
	}

	private String validTag(String name) {
		if (CharTools.isValidName(name)) {
			return name;
		}
		String tag = CharTools.getValidName(name);
		// Each change is kept once as "name=tag". For example "1st" is kept as "1st=_1st".
		if (!vTag.contains(name + "=" + tag)) {
			vTag.addElement(name + "=" + tag);
		}
		return tag;
	}

	/** whether the tag is that of an attribute */
	boolean isAttStartTag(String tag) {
		return tag != null && tag.startsWith(ATT_HEADER);
	}

	/** the tag without its attribute mark */
	String trimHeader(String tag) {
		// For example "@Width" gives "Width"; a tag without the mark is returned as it is.
		return isAttStartTag(tag) ? tag.substring(ATT_HEADER.length()) : tag;
	}

	/**
	 * The value of an enumeration name as written: the name itself, or "" for none.
	 */
	Object getValue(String name) {
		return name == null ? "" : name;
	}

	/**
	 * Records the name of an object; a name that is no XML name is kept among errorTags.
	 */
	void registerName(String name) {
		// put returns null only the first time a name is seen, so repeats are not checked again.
		if (names.put(name, name) == null && !CharTools.isValidName(name)) {
			errorTags.addElement(name);
		}
	}

	/**
	 * Makes an element and adds it to the parent (when there is one). A value is written as its
	 * text. For a new schema, the element is declared with the simple type and as standing in its
	 * parent.
	 * 
	 * @param isTag
	 *            whether name is a key whose tag is taken (getTag), or a name of its own
	 */
	Element appendElement(Element parent, String name, String value, boolean isTag, String type) {
		// With isTag false the name is made valid directly, bypassing the tag cache and never
		// marked with '@'.
		String tag = isTag ? getTag(name, false) : validTag(name);
		Element e = document.createElement(tag);
		// A null or empty value gives an empty element, with no text node.
		if (value != null && value.length() > 0) {
			e.appendChild(document.createTextNode(value));
		}
		if (parent != null) {
			parent.appendChild(e);
		}
		if (schema.isNewXS()) {
			schema.defineElement(tag, type);
			if (parent != null) {
				// The parent is looked up with a null type, so a type it already has is kept. The
				// child may stand in it any number of times.
				schema.defineElement(parent.getNodeName(), null).addRefElement(tag, XSElement.OCCUR_ANY);
			}
		}
		return e;
	}

	/**
	 * Writes a value as an attribute of the element, or as an element in it.
	 */
	void addAttributeOrValue(Element e, String name, String value, String type, boolean isAttribute) {
		if (!isAttribute) {
			addValue(e, name, value, type);
			return;
		}
		String tag = validTag(name);
		// The attribute is always written, empty for a null value.
		e.setAttribute(tag, value == null ? "" : value);
		if (schema.isNewXS()) {
			schema.defineElement(e.getNodeName(), null).addAttribute(new XSAttribute(tag, type, null));
		}
	}

	/** writes a value as an element in the element */
	Element addValue(Element e, String name, String value, String type) {
		return appendElement(e, name, value, false, type);
	}

	/**
	 * Writes a property of an object: as an attribute when its tag says so, else as an element.
	 */
	void putProperty(String key, String value, Element parent) {
		// A null or empty key has no tag, so nothing is written.
		String tag = getTag(key, true);
		if (tag == null) {
			return;
		}
		if (isAttStartTag(tag)) {
			parent.setAttribute(trimHeader(tag), value == null ? "" : value);
		} else {
			appendElement(parent, tag, value, false, null);
		}
	}

	/** the color as #RRGGBB, or "Transparent" for none */
	static String colorToString(Color color) {
		return color == null ? "Transparent" : "#" + toHexString(color);
	}

	/** the color as the six hex digits RRGGBB, or "" for none */
	static String toHexString(Color color) {
		if (color == null) {
			return "";
		}
		// The mask drops the alpha byte. For example, Color(0, 0, 255) gives "FF", padded to
		// "0000FF".
		String hex = Integer.toHexString(color.getRGB() & 0xffffff).toUpperCase();
		while (hex.length() < 6) {
			hex = "0" + hex;
		}
		return hex;
	}

	/** the time as a schema dateTime */
	static String formatTime(long time) {
		// The time is written in the JVM's default time zone, with no zone offset. A new
		// SimpleDateFormat is made on each call because the class is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(time));
	}

	/** the element of one page, or null for an empty page */
	abstract Element pageElement(DSPage page, int pageNumber);

	/** the root element of the report, which names the schema */
	abstract Element createHeaderElement(String schemaLocation);

	Element createPageElement(DSPage page, int pageNumber) {
		return pageElement(page, pageNumber);
	}

	Element createRootElement(String schemaLocation) {
		return createHeaderElement(schemaLocation);
	}

	/**
	 * Adds the page to the report; an empty page (null) is left out. A new schema learns that
	 * the report holds pages.
	 */
	void appendPage(Element root, Element page, boolean newXS) {
		if (page == null) {
			return;
		}
		root.appendChild(page);
		if (newXS) {
			// The report may hold many pages (OCCUR_MANY), while the elements inside them take
			// OCCUR_ANY.
			schema.defineElement(root.getNodeName(), null).addRefElement(page.getNodeName(), XSElement.OCCUR_MANY);
		}
	}
}
