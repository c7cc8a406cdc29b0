package jet.dataengine.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InterNode;
import jet.dataengine.api.datasource.xml.SchemaSOAPInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.naming.EnumerationConstant;
import jet.universe.webservice.wsdl_1.JetUBinding11;
import jet.universe.webservice.wsdl_1.JetUPart;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLLocalElement;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaType;

/**
 * Builds the metadata model of a web service message from the schemas of its WSDL. Without a
 * message it works as the XSD creator does, on the global elements of the schemas. With a
 * message, a document style operation has the element of its first part as root, and an rpc
 * style operation has a root named after the operation with one child per part.
 */
public class SOAPCreator extends ModelCreatorImpl {

	private final SchemaSOAPInfo soapInfo;

	/**
	 * A source without SOAP information throws 4101.
	 */
	public SOAPCreator(XMLModelSource xmlModelSource) throws DSException {
		soapInfo = xmlModelSource.getSOAPInfo();
		if (soapInfo == null) {
			// The exception carries a null argument, since there is no source info to name.
			throw new DSException(4101, new Object[] { null });
		}
		metadata = new MetadataContainerImpl();
		metadata.setSchemaSource(xmlModelSource);
		elements = new HashMap<QName, XmlSchemaElement>();
		XmlSchema[] schemas = soapInfo.getXmlSchemas();
		// A later schema's global element with the same QName replaces an earlier one.
		for (int i = 0; i < schemas.length; i++) {
			Iterator iter = schemas[i].getElements().getValues();
			while (iter.hasNext()) {
				XmlSchemaElement schemaElt = (XmlSchemaElement) iter.next();
				elements.put(schemaElt.getQName(), schemaElt);
			}
		}
	}

	private boolean isRpc() {
		// rpc style is checked only with a message, and without regard to case.
		return message != null && JetUBinding11.STYLE_RPC.equalsIgnoreCase(soapInfo.getStyle());
	}

	@Override
	public QName[] getNameList() throws DSException {
		if (isRpc()) {
			return new QName[] { soapInfo.getOperationQName() };
		}
		// Document style lists the elements the parts refer to; parts with only a type are
		// skipped, so the list may be empty.
		if (message != null) {
			List names = new ArrayList();
			JetUPart[] parts = message.getParts();
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].getRefElementName() != null) {
					names.add(parts[i].getRefElementName());
				}
			}
			return (QName[]) names.toArray(new QName[names.size()]);
		}
		// Without a message all global elements are offered, in no fixed order.
		return (QName[]) elements.keySet().toArray(new QName[elements.size()]);
	}

	/**
	 * The root has to be one of the names getNameList returns, or 4106 is thrown.
	 */
	@Override
	public void setRootDocs(QName root) throws DSException {
		if (root == null) {
			throw new DSException(4107, new Object[] { root });
		}
		// The allowed names depend on the message, so setMessage must come before this call.
		QName[] names = getNameList();
		for (int i = 0; i < names.length; i++) {
			if (root.equals(names[i])) {
				rootQName = root;
				metadata.rootName.set(root.getLocalPart());
				metadata.qName.set(root);
				return;
			}
		}
		throw new DSException(4106, new Object[] { root });
	}

	/**
	 * With a message and no root chosen, the first name of getNameList is the root.
	 */
	@Override
	public void process() throws DSException {
		// An empty name list leaves no root, which throws 4107 below.
		if (rootQName == null && message != null) {
			QName[] names = getNameList();
			if (names.length > 0) {
				setRootDocs(names[0]);
			}
		}
		if (rootQName == null) {
			throw new DSException(4107, new Object[] { rootQName });
		}
		XMLGlobalElement fetchRoot = new XMLGlobalElement(rootQName, EnumerationConstant.DATATYPE_STR_NAMES[17], "",
				"Default", false, false, InterNode.delims[0], false);
		metadata.add(fetchRoot);
		if (isRpc()) {
			JetUPart[] parts = message.getParts();
			for (int i = 0; i < parts.length; i++) {
				buildPart(fetchRoot, parts[i]);
			}
		} else {
			// In document style the root must be a global element of the schemas, or 4093 is
			// thrown.
			XmlSchemaElement schemaElt = (XmlSchemaElement) elements.get(rootQName);
			if (schemaElt == null) {
				throw new DSException(4093, new Object[] { rootQName });
			}
			build(fetchRoot, schemaElt);
			fetchRoot.setDefault(schemaElt.getDefaultValue());
			fetchRoot.setFixed(schemaElt.getFixedValue());
		}
		// Set after the whole tree is built, so every pattern path is included.
		metadata.setPattNodePaths((String[]) pattNodePaths.toArray(new String[0]), true);
	}

	/**
	 * Builds the child of an rpc root for one part: the element the part refers to, or an element
	 * named after the part with the part's type.
	 */
	private void buildPart(XMLElement root, JetUPart part) throws DSException {
		// A part that refers to an element builds it without occurs, default or fixed values,
		// unlike buildElement.
		if (part.getRefElementName() != null) {
			XmlSchemaElement refed = (XmlSchemaElement) elements.get(part.getRefElementName());
			if (refed == null) {
				throw new DSException(4095, new Object[] { part.getRefElementName() });
			}
			XMLElement elt = new XMLLocalElement(refed.getQName());
			root.add(elt);
			build(elt, refed);
			return;
		}
		// The part name becomes an element name with no namespace.
		XMLElement elt = new XMLLocalElement(new QName(part.getName()));
		root.add(elt);
		// A type that is not found gives null, which buildType treats as simple content.
		buildType(elt, part.getRefTypeName(), findType(part.getRefTypeName()));
	}

	private XmlSchemaType findType(QName typeName) {
		XmlSchema[] schemas = soapInfo.getXmlSchemas();
		// The first schema that has the type wins; a null name finds nothing.
		for (int i = 0; typeName != null && i < schemas.length; i++) {
			XmlSchemaType type = schemas[i].getTypeByName(typeName);
			if (type != null) {
				return type;
			}
		}
		return null;
	}
}
