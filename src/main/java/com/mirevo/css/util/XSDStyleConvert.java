/*
 * Builds CSS style sheets out of two sources: an XML Schema document whose top-level complexType
 * definitions hold style defaults, or a JetUStyleGroup whose style nodes hold property tables.
 * Both paths produce the same rule shape, a selector matching any element whose Style attribute
 * equals a style name, paired with a declaration of properties made by createProperty. In the
 * schema path, findRootElement first records the document's namespace prefix, and every later
 * isElement test depends on it. Because that prefix is instance state and newInstance hands out
 * one shared object, the public conversion methods are synchronized.
 */
package com.mirevo.css.util;

import com.mirevo.css.regularlib.JCSSPropType;
import com.mirevo.css.regularlib.PropertyKeyWord;
import com.mirevo.css.sac.MirevoSelectorList;
import com.mirevo.css.sac.impl.JRLexicalUnitImpl;
import com.mirevo.css.sac.impl.JRSelectorListImpl;
import com.mirevo.css.sac.impl.condition.ConditionFactoryImpl;
import com.mirevo.css.sac.impl.selector.SelectorFactoryImpl;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.dom.css.impl.CSSValueImpl;
import com.mirevo.dom.css.impl.JCSSPropertyImpl;
import com.mirevo.dom.css.impl.JCSSRuleListImpl;
import com.mirevo.dom.css.impl.JCSSStyleDeclarationImpl;
import com.mirevo.dom.css.impl.JCSSStyleRuleImpl;
import com.mirevo.dom.css.impl.JCSSStyleSheetImpl;
import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;
import jet.util.ValueToUnit;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.ConditionFactory;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.SelectorFactory;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XSDStyle-Schema 문서를 읽어서 CSSStyleSheet 객체를 만듭니다.
 */
public class XSDStyleConvert {
	/**
	 * Default prefix, kept until findRootElement sees a prefixed node name in a parsed document.
	 */
	private static final String NS_PREFIX = "xs".intern();
	private static final String COLON = ":".intern();
	private static final String ATTRIBUTE_TAG = "attribute".intern();
	private static final String ALL_TAG = "all".intern();
	private static final String ELEMENT_TAG = "element".intern();
	private static final String COMPLEX_TYPE_TAG = "complexType".intern();
	private static final String SCHEMA_TAG = "schema".intern();
	private static final String NAME_ATTR = "name".intern();
	private static final String DEFAULT_ATTR = "default".intern();
	private static final String TYPE_ATTR = "type".intern();
	private static final String STYLE_NAME_ATTR = "StyleName".intern();
	private static final String DECIMAL_TYPE = "decimal".intern();

	/**
	 * Prefix used by qualify; it is overwritten per parsed document and never reset, so a later
	 * document without a prefixed node keeps the previous value.
	 */
	private String prefix;
	/**
	 * Both factories are created once and reused for every selector built by this instance.
	 */
	private SelectorFactory selectorFactory;
	private ConditionFactory conditionFactory;

	public XSDStyleConvert() {
		prefix = NS_PREFIX;
		selectorFactory = new SelectorFactoryImpl();
		conditionFactory = new ConditionFactoryImpl();
	}

	/** xsd파일을 읽어서 CSSStyleSheet객체를 돌려줍니다.
	 * @param schemaFile xsd파일 이름 또는 URL
	 */
	public synchronized CSSStyleSheet convertToCssStyleSheet(String schemaFile) throws SAXException,
			IOException {

		// The sheet and its rule list are created first so that every early exit still returns a
		// valid, possibly empty, sheet.
		JCSSStyleSheet stylesheet = new JCSSStyleSheetImpl();
		JCSSRuleList root = new JCSSRuleListImpl();
		stylesheet.setRuleList((JCSSRuleList) root);

		// Find root schema element
		Node schemaElement = findRootElement(schemaFile);
		// A null here covers a parser that could not be configured and a document with no prefixed
		// schema root; both yield an empty sheet.
		if (schemaElement == null) {
			return stylesheet;
		}

		NodeList children = schemaElement.getChildNodes();
		int count = children.getLength();
		Vector elementStyles = new Vector();
		// Only direct children of the schema element are scanned, so nested complexType
		// definitions are ignored.
		for (int i = 0; i < count; i++) {
			Node child = children.item(i);
			if (isElement(child, COMPLEX_TYPE_TAG)) { // must be top-level element
				elementStyles.add(child);
			}
		}

		int styles = elementStyles.size();
		// Each complexType gives at most one rule, built from its own child nodes for both the
		// selector and the declaration.
		for (int i = 0; i < styles; i++) {
			NodeList elements = ((Node) elementStyles.get(i)).getChildNodes();
			SelectorList selector = buildSelectorList(elements);
			CSSStyleDeclaration declaration = buildDeclaration(elements);
			// A complexType without an xs:all child yields a null declaration, and one whose
			// elements all map to unknown properties yields an empty one; neither adds a rule.
			if (declaration != null && declaration.getLength() != 0) {
				// The selector list is passed as returned and is null when the type has no
				// StyleName attribute with a non-blank default.
				JCSSStyleRule rule = new JCSSStyleRuleImpl(null, null, selector);
				((JCSSStyleDeclaration) declaration).setParentRule(rule);
				rule.setStyle(declaration);
				((JCSSRuleList) root).add(rule);
			}
		}

		return stylesheet;
	}

	// Finds root schema element. 유일하지는 않지만, 첫번째 element를 리턴
	private Node findRootElement(String schemaFile) throws SAXException, IOException {

		// SAXException and IOException from parsing propagate to the caller; only a builder
		// configuration failure returns null.
		Document doc = parseDocument(schemaFile);
		if (doc == null) {
			return null;
		}

		NodeList nodelist = doc.getChildNodes();
		int count = nodelist.getLength();
		boolean done = false;
		// Example: a document root named "xsd:schema" sets the prefix to "xsd", and
		// qualify("schema") then gives "xsd:schema", which matches the same node.
		for (int i = 0; i < count; i++) {
			Node child = nodelist.item(i);
			String name = child.getNodeName();
			if (!done) { // no need to do check it for every element
				int pos = name.indexOf(COLON);
				if (pos > -1) {
					setPrefix(name.substring(0, pos));
					done = true;
				}
			}
			// The schema node is matched only after a prefix is found, so an unprefixed root such
			// as "schema" is never returned.
			if (done && isElement(child, SCHEMA_TAG)) {
				return child;
			}
		}
		return null;
	}

	private Document parseDocument(String schemaFile) throws SAXException, IOException {
		Document doc = null;

		// Validation is off, so the schema is read only as a plain DOM tree.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		try {
			// These features keep the parser from loading external entities or an external DTD
			// while reading the file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features; keep its defaults
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// The failure is logged with a numeric code and null is returned instead of throwing.
			JRLog.error(2, 2205005);
			return null;
		}

		builder.setErrorHandler(new XSDErrorHandler());
		try {
			// Any text containing "://" is handed to the parser as a URI; everything else is
			// opened as a local file path.
			if (schemaFile.toLowerCase().indexOf("://") > -1) {
				doc = builder.parse(schemaFile);
			} else {
				doc = builder.parse(new File(schemaFile));
			}
			return doc;
		} catch (SAXException se) {
			throw se;
		} catch (IOException ioe) {
			throw ioe;
		}
	}

	/** xsd문서의 저장된 prefix를 설정합니다.
	 * @param prefix xsd문서의 prefix문자열
	 */
	private void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/** xsd object의 element node를 읽어서 CSS Property를 설정한 CSSStyleDeclaration 객체를
	 * 생성한다.
	 * @param elements <xs:all></xs:all> 안의 엘리먼트 객체
	 * @return CSSStyleDeclaration객체
	 */
	private JCSSStyleDeclaration buildDeclaration(NodeList elements) {

		// Only the first xs:all child is used; any later ones are skipped.
		Node allNode = null;
		int count = elements.getLength();
		for (int i = 0; i < count; i++) {
			Node node = elements.item(i);
			if (isElement(node, ALL_TAG)) {
				allNode = node;
				break;
			}
		}
		if (allNode == null) {
			return null;
		}

		// Non-element children such as whitespace text have names like "#text" and fail the
		// isElement test.
		NodeList children = allNode.getChildNodes();
		Vector elementList = new Vector();
		count = children.getLength();
		for (int i = 0; i < count; i++) {
			Node child = children.item(i);
			if (isElement(child, ELEMENT_TAG)) {
				elementList.add(child);
			}
		}
		// now all element nodes are in the range of elementList
		JCSSStyleDeclaration declaration = new JCSSStyleDeclarationImpl(null);
		// Set declaration with default attributes
		String PropertyName;
		String PropertyValue;
		JCSSProperty property;
		count = elementList.size();
		// Each xs:element becomes one property named by its name attribute, with its default
		// attribute as the value.
		for (int i = 0; i < count; i++) {
			Node node = (Node) elementList.get(i);
			NamedNodeMap attributes = node.getAttributes();
			// Both attributes are read without null checks, so every xs:element here is expected
			// to carry name and default.
			PropertyName = attributes.getNamedItem(NAME_ATTR).getNodeValue();
			PropertyValue = attributes.getNamedItem(DEFAULT_ATTR).getNodeValue();
			property = createProperty(PropertyName, PropertyValue);
			if (property != null) {
				declaration.addProperty(property);
			}
		}

		return declaration;
	}

	/**
	 * Builds selector list from <xs:attribute></xs:attribute>. Created only if
	 * the StyleName attribute has a non-empty default value.
	 *
	 * @param elements child nodes of a complexType
	 * @return CSS selector list
	 *
	 */
	private SelectorList buildSelectorList(NodeList elements) {
		String name = null;
		String value = null;
		Vector attrNodes = new Vector();
		for (int i = 0; i < elements.getLength(); i++) {
			Node node = elements.item(i);
			if (isElement(node, ATTRIBUTE_TAG)) {
				attrNodes.add(node);
			}
		}

		// The element name is fixed to "*", so the selector always matches any element and only
		// the Style condition narrows it.
		name = "*";
		value = null;
		int count = attrNodes.size();
		// The loop stops at the first StyleName attribute found, because name is never null.
		for (int i = 0; i < count; i++) {
			Node node = (Node) attrNodes.get(i);
			NamedNodeMap attributes = node.getAttributes();
			if (attributes.getNamedItem(NAME_ATTR).getNodeValue().compareTo(STYLE_NAME_ATTR) == 0) {
				value = attributes.getNamedItem(DEFAULT_ATTR).getNodeValue();
			}

			if (name != null && value != null) {
				break;
			}
		}
		// Returns null when no attribute named StyleName exists.
		if (name == null || value == null) {
			return null;
		}

		name = name.trim();
		value = value.trim();

		// Example: default="  Title " trims to "Title" and is used; a default of only spaces trims
		// to empty and returns null.
		if (name.length() == 0 || value.length() == 0) {
			return null;
		}
		// In SAC a null local name means the element selector matches any element.
		if (name.equals("*")) {
			name = null;
		}

		// The resulting selector has the shape *[Style="value"], an any-element selector with an
		// attribute condition on Style.
		ElementSelector selector = selectorFactory.createElementSelector(null, name);
		AttributeCondition condition = conditionFactory.createAttributeCondition("Style", null,
				false, value);

		ConditionalSelector conditionalSelector = selectorFactory.createConditionalSelector(
				selector, condition);

		JRSelectorListImpl selectors = new JRSelectorListImpl();
		selectors.addSelector(conditionalSelector);

		return selectors;
	}

	/**
	 * Names are compared as plain "prefix:local" strings, not by namespace URI.
	 */
	private String qualify(String aName) {
		return prefix + COLON + aName;
	}

	/**
	 * An exact string comparison, so a node using a different prefix than the one recorded never
	 * matches.
	 */
	private boolean isElement(Node node, String name) {
		if (node.getNodeName().compareTo(qualify(name)) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Error handler that turns every parse problem into a SAXException.
	 *
	 */
	private static class XSDErrorHandler implements ErrorHandler {

		/**
		 * Builds the location text shared by all three callbacks, using "null" when the parser
		 * reports no system id.
		 */
		private String describe(SAXParseException exception) {
			String systemId = exception.getSystemId();
			if (systemId == null) {
				systemId = "null";
			}
			String info = "URI=" + systemId + " Line=" + exception.getLineNumber() + ": "
					+ exception.getMessage();
			return info;
		}

		/**
		 * Warning.
		 */
		@Override
		public void warning(SAXParseException exception) throws SAXException {
			// Warnings are raised too, so any parser warning aborts the parse and reaches the
			// caller as a SAXException.
			throw new SAXException("Warning: " + describe(exception));
		}

		/**
		 * Error.
		 */
		@Override
		public void error(SAXParseException exception) throws SAXException {
			throw new SAXException("Error: " + describe(exception));
		}

		/**
		 * Fatal error.
		 */
		@Override
		public void fatalError(SAXParseException exception) throws SAXException {
			throw new SAXException("Fatal Error: " + describe(exception));
		}
	}

	/**
	 * 스타일 그룹의 스타일 정보를 CSSStyleSheet객체로 변환한다.
	 *
	 * @param group
	 *            스타일 그룹
	 * @return CSSStyleSheet 객체
	 */
	public synchronized CSSStyleSheet convertToCssStyleSheet(JetUStyleGroup group) {

		// A null group yields an empty sheet, not an exception.
		if (group == null) {
			return new JCSSStyleSheetImpl();
		}

		JetUStyleGroup topground = (JetUStyleGroup) group;
		JCSSStyleSheet stylesheet = new JCSSStyleSheetImpl();
		JCSSRuleList root = new JCSSRuleListImpl();
		stylesheet.setRuleList((JCSSRuleList) root);

		addGroupRules(topground, root);

		return stylesheet;
	}

	/**
	 * Only direct JetUStyleNode children become rules; nested groups and other child objects are
	 * skipped.
	 */
	private void addGroupRules(JetUStyleGroup group, JCSSRuleList root) {
		Vector children = group.getChildren();
		Object obj;
		int objCount = children.size();
		for (int i = 0; i < objCount; i++) {
			obj = children.get(i);
			if (obj instanceof JetUStyleNode) {
				addNodeRule((JetUStyleNode) obj, root);
			}
		}
	}

	private void addNodeRule(JetUStyleNode node, JCSSRuleList root) {
		String name = "*";
		String nodename = node.getName();

		// Each style node gets the same any-element selector as the schema path, with the node's
		// name as the Style value.
		ElementSelector selector = selectorFactory.createElementSelector(null, null);
		AttributeCondition condition = conditionFactory.createAttributeCondition("Style", null,
				false, nodename);

		ConditionalSelector conditionalSelector = selectorFactory.createConditionalSelector(
				selector, condition);

		JRSelectorListImpl selectors = new JRSelectorListImpl();
		((MirevoSelectorList) selectors).addSelector(conditionalSelector);

		// A node whose properties all map to unknown property names gets an empty declaration and
		// no rule.
		CSSStyleDeclaration declaration = buildPropertyDeclaration(node.getObjProperties());
		if (declaration != null && declaration.getLength() != 0) {
			JCSSStyleRuleImpl rule = new JCSSStyleRuleImpl(null, null, selectors);
			((JCSSStyleDeclaration) declaration).setParentRule(rule);
			rule.setStyle(declaration);
			root.add(rule);
		}
	}

	private CSSStyleDeclaration buildPropertyDeclaration(Hashtable properties) {

		JCSSStyleDeclaration declaration = new JCSSStyleDeclarationImpl(null);

		String PropertyName;
		String PropertyValue;
		JCSSProperty property;

		// These keys describe the style itself, not CSS properties, and are removed from the table
		// passed in before iteration.
		properties.remove(STYLE_NAME_ATTR);
		properties.remove("StyleType");
		properties.remove("Description");

		// Hashtable iteration order is unspecified, so property order in the declaration is not
		// fixed.
		Set set = properties.entrySet();
		// 그리고 Iterator를 얻어냅니다.
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			PropertyName = (String) entry.getKey();
			// Keys and values are cast to String; a non-String entry fails with
			// ClassCastException.
			PropertyValue = (String) entry.getValue();
			property = createProperty(PropertyName, PropertyValue);
			if (property != null) {
				declaration.addProperty(property);
			}
		}
		return declaration;
	}

	private static JCSSProperty createProperty(String name, String PropertyValue) {

		// The name is mapped to a keyword index and then to a type code; a negative code means an
		// unknown property, which callers skip.
		int PropertyKeyIndex = PropertyKeyWord.getPropertyIndex(name);
		int PropertyIndex = JCSSPropType.getPropertyTypeByIndex(PropertyKeyIndex);
		if (PropertyIndex < 0) {
			return null;
		}

		LexicalUnit value;
		float ftmp;
		int itmp;
		switch (PropertyIndex) {
		case 16:
			// plain number
			ftmp = Float.parseFloat(PropertyValue);
			value = JRLexicalUnitImpl.createNumber(null, ftmp);
			return new JCSSPropertyImpl(name, new CSSValueImpl(value), false);
		case 17:
			// length given in inches, converted to internal units
			itmp = ValueToUnit.convertInchToUnit(Float.parseFloat(PropertyValue));
			value = JRLexicalUnitImpl.createNumber(null, itmp);
			return new JCSSPropertyImpl(name, new CSSValueImpl(value), false);
		case 32:
			// color: "Transparent" or a hex value after a two-character prefix
			if (PropertyValue.compareTo("Transparent") != 0) {
				// Example: "0xFF8040" drops its first two characters, giving 0xFF8040.
				int argb = Integer.decode("0x" + PropertyValue.substring(2)).intValue();
				// Color(int) reads only the low 24 bits, so for 0xFF8040 red is 255, green 128 and
				// blue 64, and higher bits are dropped.
				Color col = new Color(argb);
				// Each create call receives the previous unit, producing the sequence red, comma,
				// green, comma, blue; it is reached through first, so the last result is not
				// stored.
				LexicalUnit first = JRLexicalUnitImpl.createNumber(null, col.getRed());
				LexicalUnit lex = JRLexicalUnitImpl.createComma(first);
				lex = JRLexicalUnitImpl.createNumber(lex, col.getGreen());
				lex = JRLexicalUnitImpl.createComma(lex);
				JRLexicalUnitImpl.createNumber(lex, col.getBlue());
				value = JRLexicalUnitImpl.createRgbColor(null, first);
			} else {
				// "Transparent" is kept as an identifier, compared case-sensitively.
				value = JRLexicalUnitImpl.createIdent(null, PropertyValue);
			}
			return new JCSSPropertyImpl(name, new CSSValueImpl(value), false);
		default:
			value = JRLexicalUnitImpl.createIdent(null, PropertyValue);
			return new JCSSPropertyImpl(name, new CSSValueImpl(value), false);
		}
	}

	/**
	 * Shared instance handed out by newInstance.
	 */
	private static XSDStyleConvert instance = null;

	/**
	 * Lazily creates the shared instance on first call; static synchronization keeps concurrent
	 * first calls from building two instances.
	 */
	public synchronized static XSDStyleConvert newInstance() {
		if (instance == null) {
			instance = new XSDStyleConvert();
		}
		return instance;
	}
}
