package jet.dataengine.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import jet.dataengine.api.DSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Validates XML instances against an XML Schema. An instance that breaks the schema is not
 * valid; a schema or an instance that can not be read throws DSException 2140.
 */
public class XMLTool {

	/**
	 * Tells whether an instance is valid for a schema and has the given root element.
	 */
	public static boolean isValid(String schemaURI, QName rootName, String instURI) throws DSException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness the DOM gives no local name or namespace, and the root
			// check could not match a qualified name.
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(instURI);
			Element root = doc.getDocumentElement();
			// An element in no namespace is compared as "", the namespace a QName built from a
			// local part alone has.
			String ns = root.getNamespaceURI() == null ? "" : root.getNamespaceURI();
			// Falls back to the node name when the DOM gives no local name.
			String local = root.getLocalName() == null ? root.getNodeName() : root.getLocalName();
			if (!rootName.getLocalPart().equals(local) || !rootName.getNamespaceURI().equals(ns)) {
				return false;
			}
			// The instance URI becomes the system id, so the DOM source keeps the location for
			// relative references and messages.
			return validate(schemaURI, new DOMSource(doc, instURI));
		} catch (SAXException e) {
			// A parse error makes the instance not valid rather than throwing; only read and
			// parser setup failures throw 2140.
			return false;
		} catch (IOException e) {
			throw new DSException(2140, new Object[] { instURI }, e);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new DSException(2140, new Object[] { instURI }, e);
		}
	}

	/**
	 * Tells whether the instance at a URI is valid for a schema.
	 */
	public static boolean validate(String schemaURI, String instURI) throws DSException {
		return validate(schemaURI, new StreamSource(instURI));
	}

	/**
	 * Tells whether the instance read from a stream is valid for a schema.
	 */
	public static boolean validate(String schemaURI, InputStream in) throws DSException {
		return validate(schemaURI, new StreamSource(in));
	}

	private static boolean validate(String schemaURI, Source instance) throws DSException {
		Schema schema;
		try {
			// A schema that can not be parsed throws 2140 with the schema URI, unlike a bad
			// instance, which only gives false.
			schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(schemaURI));
		} catch (SAXException e) {
			throw new DSException(2140, new Object[] { schemaURI }, e);
		}
		try {
			schema.newValidator().validate(instance);
			return true;
		} catch (SAXException e) {
			return false;
		} catch (IOException e) {
			// A source made from an InputStream has no system id, so the message then carries
			// null.
			throw new DSException(2140, new Object[] { instance.getSystemId() }, e);
		}
	}
}
