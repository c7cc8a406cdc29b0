package jet.dataengine.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.naming.EnumerationConstant;
import jet.universe.webservice.wsdl_1.JetUMessage;
import jet.universe.xml.XMLAttribute;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLLocalAttribute;
import jet.universe.xml.XMLLocalElement;

import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaComplexContentExtension;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaContentModel;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaGroupBase;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSimpleContentExtension;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;
import org.apache.ws.commons.schema.XmlSchemaType;

/**
 * Base of the model creators. It keeps the metadata container being built, the chosen root,
 * the global elements of the schemas and the paths of the nodes whose type needs a pattern, and
 * it turns the content model of a schema element (attributes, sequences, choices, alls,
 * extensions and references) into XMLElement and XMLAttribute nodes.
 */
public abstract class ModelCreatorImpl implements ModelCreator {

	/**
	 * the metadata container the creator fills
	 */
	MetadataContainerImpl metadata;

	/**
	 * the chosen root element
	 */
	QName rootQName;

	/**
	 * the global elements of the schemas, by QName
	 */
	HashMap<QName, XmlSchemaElement> elements;

	/**
	 * the XPaths of the nodes whose type is read with a pattern
	 */
	List pattNodePaths = new ArrayList();

	/**
	 * the QNames of the referenced elements whose content is being built
	 */
	private List<QName> refsInProgress = new ArrayList<QName>();

	/**
	 * the message of a web service operation, when the model is built from one
	 */
	JetUMessage message;

	public void setMessage(JetUMessage msg) throws DSException {
		this.message = msg;
	}

	/**
	 * Chooses the root element of the model; a null root throws 4107.
	 */
	public void setRootDocs(QName root) throws DSException {
		if (root == null) {
			// Both this and SOAPCreator need metadata to be created before a root is set.
			throw new DSException(4107, new Object[] { root });
		}
		rootQName = root;
		metadata.rootName.set(root.getLocalPart());
		metadata.qName.set(root);
	}

	public MetadataContainer getMetadataContainer() {
		return metadata;
	}

	/**
	 * Builds the content of an element node from its schema element: the attributes of its type,
	 * then its sub elements, each built in turn.
	 */
	void build(XMLElement parent, XmlSchemaElement schemaElement) throws DSException {
		buildType(parent, schemaElement.getSchemaTypeName(), schemaElement.getSchemaType());
	}

	/**
	 * Builds the content of an element node from its type: a complex type gives attributes and
	 * sub elements, a simple type gives the node's type and pattern.
	 */
	void buildType(XMLElement parent, QName typeName, XmlSchemaType type) throws DSException {
		if (type instanceof XmlSchemaComplexType) {
			XmlSchemaComplexType complexType = (XmlSchemaComplexType) type;
			XmlSchemaContentModel contentModel = complexType.getContentModel();
			// For a complex content extension only its own attributes and particle are built; the
			// base type's content is not added.
			if (contentModel != null && contentModel.getContent() instanceof XmlSchemaComplexContentExtension) {
				XmlSchemaComplexContentExtension ext = (XmlSchemaComplexContentExtension) contentModel.getContent();
				buildAttributes(parent, ext.getAttributes());
				buildParticle(parent, ext.getParticle());
			} else if (contentModel != null && contentModel.getContent() instanceof XmlSchemaSimpleContentExtension) {
				XmlSchemaSimpleContentExtension ext = (XmlSchemaSimpleContentExtension) contentModel.getContent();
				buildAttributes(parent, ext.getAttributes());
				// Simple content takes its node type from the extension's base type; a base that
				// is not built in is read as a string.
				parent.setType(createType(typeName(ext.getBaseTypeName()), true));
			}
			// The type's own attributes and particle are built as well, after any extension
			// content.
			buildAttributes(parent, complexType.getAttributes());
			buildParticle(parent, complexType.getParticle());
		} else {
			parent.setType(createType(simpleTypeName(typeName, type), true));
			parent.setPattern(createPattern(parent.getType()));
			addPatternPath(parent.getType(), parent.getXPathExpression());
		}
	}

	private void buildAttributes(XMLElement parent, XmlSchemaObjectCollection attributes) {
		for (int i = 0; attributes != null && i < attributes.getCount(); i++) {
			XmlSchemaObject item = attributes.getItem(i);
			// Items that are not attributes, such as attribute group references, add nothing.
			if (!(item instanceof XmlSchemaAttribute)) {
				continue;
			}
			XmlSchemaAttribute schemaAttr = (XmlSchemaAttribute) item;
			// A reference to a global attribute takes the referenced name; an attribute with
			// neither name is skipped.
			QName name = schemaAttr.getQName() != null ? schemaAttr.getQName() : schemaAttr.getRefName();
			if (name == null) {
				continue;
			}
			XMLAttribute attr = new XMLLocalAttribute(name);
			String type = createType(simpleTypeName(schemaAttr.getSchemaTypeName(), schemaAttr.getSchemaType()), true);
			attr.setType(type);
			attr.setPattern(createPattern(type));
			attr.setDefault(schemaAttr.getDefaultValue());
			attr.setFixed(schemaAttr.getFixedValue());
			parent.add(attr);
			addPatternPath(type, attr.getXPathExpression());
		}
	}

	/**
	 * Builds the elements of a sequence, choice or all, nested groups included.
	 */
	private void buildParticle(XMLElement parent, XmlSchemaParticle particle) throws DSException {
		// Other particles, such as any, add nothing.
		if (particle instanceof XmlSchemaElement) {
			buildElement(parent, (XmlSchemaElement) particle);
		} else if (particle instanceof XmlSchemaGroupBase) {
			XmlSchemaObjectCollection items = ((XmlSchemaGroupBase) particle).getItems();
			for (int i = 0; items != null && i < items.getCount(); i++) {
				XmlSchemaObject item = items.getItem(i);
				if (item instanceof XmlSchemaParticle) {
					// Nested sequences, choices and alls are flattened into the same parent.
					buildParticle(parent, (XmlSchemaParticle) item);
				}
			}
		}
	}

	private void buildElement(XMLElement parent, XmlSchemaElement schemaElement) throws DSException {
		// A reference is built by buildReference, which reads the occurs from the referencing
		// element and the rest from the referenced one.
		if (schemaElement.getRefName() != null) {
			buildReference(parent, schemaElement);
			return;
		}
		long maxOccurs = schemaElement.getMaxOccurs();
		// An element with maxOccurs 0 never occurs and gets no node.
		if (isDefaultOccurs(maxOccurs)) {
			return;
		}
		XMLElement elt = new XMLLocalElement(schemaElement.getQName());
		elt.setMulti(isMulti(maxOccurs));
		parent.add(elt);
		build(elt, schemaElement);
		// Default and fixed values are set after the content is built.
		elt.setDefault(schemaElement.getDefaultValue());
		elt.setFixed(schemaElement.getFixedValue());
	}

	/**
	 * Builds a reference to a global element as a local element with the content of the
	 * referenced one. An unknown reference throws 4095.
	 */
	void buildReference(XMLElement parent, XmlSchemaElement schemaElement) throws DSException {
		XmlSchemaElement refed = elements == null ? null : (XmlSchemaElement) elements.get(schemaElement.getRefName());
		// An unknown reference throws 4095 even when its maxOccurs is 0, since the lookup comes
		// before the occurs check.
		if (refed == null) {
			throw new DSException(4095, new Object[] { schemaElement.getRefName() });
		}
		long maxOccurs = schemaElement.getMaxOccurs();
		if (isDefaultOccurs(maxOccurs)) {
			return;
		}
		XMLElement elt = new XMLLocalElement(refed.getQName());
		elt.setMulti(isMulti(maxOccurs));
		parent.add(elt);
		QName refedName = refed.getQName();
		// A reference to an element whose content is already being built gets a node without
		// content, so recursive schemas end: an element A holding a reference to A gives an inner,
		// empty A.
		if (!refsInProgress.contains(refedName)) {
			refsInProgress.add(refedName);
			try {
				build(elt, refed);
			} finally {
				// Removed even when building fails, so other references to the same element can
				// still build it.
				refsInProgress.remove(refedName);
			}
		}
		elt.setDefault(refed.getDefaultValue());
		elt.setFixed(refed.getFixedValue());
	}

	/**
	 * Tells whether a maxOccurs is 0: the element never occurs and gets no node.
	 */
	boolean isDefaultOccurs(long maxOccurs) {
		return maxOccurs == 0;
	}

	/**
	 * Tells whether a maxOccurs lets the element occur more than once.
	 */
	boolean isMulti(long maxOccurs) {
		// Unbounded, held by the schema library as Long.MAX_VALUE, counts as multi.
		return maxOccurs > 1;
	}

	/**
	 * Gets the type name of a node: a built-in type keeps its name; any other simple content is
	 * read as a string, and a complex node has no type.
	 * @param typeName the declared type name, or null.
	 * @param isSimple whether the node has simple content.
	 */
	String createType(String typeName, boolean isSimple) {
		if (typeName != null && XSDTypes.getXSDIntTypeByStr(typeName) >= 0) {
			// Drops any prefix: "xs:int" gives "int", and "int" stays "int".
			return typeName.substring(typeName.indexOf(':') + 1);
		}
		// A negative result from getXSDIntTypeByStr means the name is not a known XSD type.
		return isSimple ? EnumerationConstant.DATATYPE_STR_NAMES[XSDTypes.STRING] : "";
	}

	/**
	 * Gets the default pattern of a type: the ISO forms of the date and time types, none for the
	 * others.
	 */
	String createPattern(String typeName) {
		switch (XSDTypes.getXSDIntTypeByStr(typeName)) {
		case XSDTypes.DATE:
			return "yyyy-MM-dd";
		case XSDTypes.TIME:
			return "HH:mm:ss";
		case XSDTypes.DATETIME:
			// The quoted T is a literal, as in 2001-07-04T12:08:56.
			return "yyyy-MM-dd'T'HH:mm:ss";
		default:
			return "";
		}
	}

	private void addPatternPath(String typeName, String xpath) {
		// Each XPath is listed once, however many times it is reached.
		if (XSDTypes.isNeedPattern(typeName) && !pattNodePaths.contains(xpath)) {
			pattNodePaths.add(xpath);
		}
	}

	/**
	 * Gets the name of the built-in type a simple type stands on: its own name, or the base of
	 * its restriction.
	 */
	private static String simpleTypeName(QName typeName, Object type) {
		if (typeName != null && XSDTypes.getXSDIntTypeByStr(typeName.getLocalPart()) >= 0) {
			return typeName.getLocalPart();
		}
		XmlSchemaSimpleType simpleType = type instanceof XmlSchemaSimpleType ? (XmlSchemaSimpleType) type : null;
		// Walks the restriction chain toward a built-in base, stopping after 32 levels so a cyclic
		// or very deep chain ends; list and union content stop the walk too.
		for (int depth = 0; simpleType != null && depth < 32; depth++) {
			if (!(simpleType.getContent() instanceof XmlSchemaSimpleTypeRestriction)) {
				break;
			}
			XmlSchemaSimpleTypeRestriction restriction = (XmlSchemaSimpleTypeRestriction) simpleType.getContent();
			QName base = restriction.getBaseTypeName();
			if (base != null && XSDTypes.getXSDIntTypeByStr(base.getLocalPart()) >= 0) {
				return base.getLocalPart();
			}
			simpleType = restriction.getBaseType();
		}
		// Without a built-in base the declared local name is returned, which createType then reads
		// as a string.
		return typeName(typeName);
	}

	private static String typeName(QName name) {
		return name == null ? null : name.getLocalPart();
	}
}
