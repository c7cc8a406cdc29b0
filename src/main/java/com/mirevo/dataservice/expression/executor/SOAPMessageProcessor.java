/*
 * Builds a SOAP request from caller-supplied DOM elements, sends it to a list of endpoint
 * addresses in turn, and returns the first response without a fault, serialized as an XML string.
 * getResult drives the work: it opens a SAAJ connection and fills the envelope through
 * addElements, addElement and addChildNodes, which copy names, namespaces, attributes and text
 * with help from the namespace lookups. Where an address has a security context, the request is
 * secured and the response decrypted on plain DOM copies made by copy. messageToString and
 * appendNodes turn messages into text, escaping values with escapeXml.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.webservice.security.api.WSSecurityContext;
import com.mirevo.webservice.security.api.WSSecurityProcessor;
import com.mirevo.webservice.security.api.WSSecurityProcessorFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.dom.DOMSource;

import jet.dataengine.api.DSException;
import jet.log.JRLogger;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SOAPMessageProcessor {

	/**
	 * No instances are made; every method is static and is reached through getResult.
	 */
	private SOAPMessageProcessor() {
	}

	private static JRLogger logger = JRLogger.getLogger(SOAPMessageProcessor.class.getName());
	/**
	 * Each character string is paired with the entity that escapeXml puts in its place when
	 * appendNodes writes text and attribute values.
	 */
	private static String ampersand = "&";
	private static String ampersandEntity = "&amp;";
	private static String lessThan = "<";
	private static String lessThanEntity = "&lt;";
	private static String greaterThan = ">";
	private static String greaterThanEntity = "&gt;";
	private static String apostrophe = "'";
	private static String apostropheEntity = "&apos;";
	private static String quote = "\"";
	private static String quoteEntity = "&quot;";
	
	/**
	 * Tries the addresses in uris in order and returns the serialized body of the first response
	 * with no fault. soapActions must not be null, and versions must not be null when elements is
	 * non-empty. Codes: 3091 no connection, 3093 uris null, 3096 uris empty, 3092 last address
	 * failed, 3094 building the message failed, 3095 closing failed.
	 */
	public static String getResult(QName methodQName, String[] uris,
			Element[] elements, WSSecurityContext[] wss, String[] styles,
			String versions, String[] soapActions) throws DSException {

		String result = "";
		SOAPConnection connection = null;

		if (uris != null && logger.isDebugEnabled()) {
			logger.debug("***operation QName: " + methodQName);
			for (int i = 0; i < uris.length; i++) {
				logger.debug("***uri: " + i + " address is:" + uris[i]);
			}
		}
		long start = System.currentTimeMillis();
		WSSecurityProcessor wsp =null;
		try {
			// This try sits outside the try whose finally closes the connection, so a failure here
			// throws 3091 with nothing to close.
			SOAPConnectionFactory factory = SOAPConnectionFactory.newInstance();
			connection = factory.createConnection();
		} catch (SOAPException e) {
			throw new DSException(3091);
		}

		try {
			SOAPMessage requestMessage = null;
			try {
				MessageFactory factory = MessageFactory.newInstance();
				requestMessage = factory.createMessage();
				SOAPEnvelope requestEnvelope = requestMessage.getSOAPPart()
						.getEnvelope();

				requestEnvelope.addNamespaceDeclaration("xsd",
						"http://www.w3.org/2001/XMLSchema");
				requestEnvelope.addNamespaceDeclaration("xsi",
						"http://www.w3.org/2001/XMLSchema-instance");
				requestEnvelope.addNamespaceDeclaration("enc",
						"http://schemas.xmlsoap.org/soap/encoding/");
				requestEnvelope.addNamespaceDeclaration("env",
						"http://schemas.xmlsoap.org/soap/envelop/");
				requestEnvelope
						.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
				SOAPBody body = requestMessage.getSOAPBody();
				// addElement assigns only to its own copy of this parameter, so this variable
				// stays null for the whole call.
				SOAPElement mainElement = null;
				MimeHeaders hd = requestMessage.getMimeHeaders();
				// new a string to hold the value of SoapAciton param.
				String sa = null;
				// look for value for SoapAction in WSDL binding tags
				for (int i = 0; i < soapActions.length; i++) {
					// Blank entries are skipped, so {null, " ", "urn:a"} picks "urn:a". With no
					// usable entry, sa stays null and is derived below.
					if (soapActions[i] != null
							&& soapActions[i].trim().length() > 0) {
						sa = soapActions[i];
						break;
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("***Get SOAP Action from wsdl definition: "
							+ sa + " namespaceURI is:"
							+ methodQName.getNamespaceURI());
				}
				if (sa == null) {
					// as still no value for SoapAction, append trailing '/'
					// to operation namespace and prepend this to method name
					String ns = methodQName.getNamespaceURI();
					// For namespace "urn:svc" and local part "getX" this gives "urn:svc/getX". A
					// namespace already ending in "/" gets no second slash, and a null or empty
					// one leaves just "getX".
					if (ns != null && ns.length() > 0) {
						if (!ns.endsWith("/")) {
							ns = ns + "/";
						}
						sa = ns + methodQName.getLocalPart();
					} else {
						sa = methodQName.getLocalPart();
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("***SOAP Action: " + sa);
				}
				// add SOAPAtion parameter into the request
				hd.addHeader("SOAPAction", sa);

				// formate the ellements to generate the message

				if (elements != null && elements.length > 0) {

					// The body is filled once, before the address loop, so every address is sent
					// the same content.
					addElements(body, mainElement, elements, requestEnvelope,
							styles, methodQName, versions);
				}

				if (logger.isDebugEnabled()) {
					logger
							.debug("***SOAP request message without security info is as follows:\n"
									+ messageToString(requestMessage, true));
				}

				// A null uris array is reported as 3093; an empty one skips the loop and reaches
				// the 3096 throw.
				if (uris != null) {
					for (int j = 0, len = uris.length; j < len; j++) {
						// wss is indexed in step with uris, so a non-empty wss shorter than uris
						// throws ArrayIndexOutOfBoundsException. Each pass secures a copy of the
						// envelope as built, which then becomes the content of the request: the
						// SAAJ envelope's document makes its nodes in another DOM document than
						// the one its elements are in, so WSS4J cannot add its own to it.
						if (wss != null && wss.length > 0
								&& wss[j] != null) {
							if (logger.isDebugEnabled()) {
								logger
										.debug("***Handling SOAP request message with security info.");
							}
							// The processor stays in wsp after this pass, so the response from
							// this address can be decrypted with it below.
							wsp = WSSecurityProcessorFactory.create(wss[j]);
							Document document = copy(requestEnvelope);
							wsp.doSecurity(document);
							requestMessage.getSOAPPart().setContent(new DOMSource(document));
						}
						try {
							requestMessage.saveChanges();
							if (logger.isDebugEnabled()) {
								logger.debug("The uri is :" + uris[j]);

								logger
										.debug("***SOAP request message with security info is as follows:\n"
												+ messageToString(
														requestMessage, true));
							}
							// Send request and receive response from the address
							// specified by endpoint.
							SOAPMessage response = connection.call(
									requestMessage, uris[j]);
							// A fault response is logged and turned into a SOAPException, so the
							// catch below moves on to the next address.
							if (!response.getSOAPBody().hasFault()) {
								if (logger.isDebugEnabled()) {
									logger
											.debug("***We get the original response message(not decrypted),as follows:\n"
													+ messageToString(response,
															false));
								}
								// decrypt a copy of the message, which then becomes its content
								if (wsp!=null) {
									Document document = copy(response.getSOAPPart().getEnvelope());
									wsp.decrypt(document);
									response.getSOAPPart().setContent(new DOMSource(document));
									response.saveChanges();
									// A fault that appears only after decrypting is treated like a
									// plain fault: this address fails and the next one is tried.
									if (response.getSOAPBody().hasFault()) {
										if (logger.isErrorEnabled()) {
											logger
													.error("***We get the fault response message(after decrypting),as follows:\n"
															+ messageToString(
																	response,
																	false));
										}
										throw new SOAPException();
									}

								}

								response.saveChanges();
								if (logger.isDebugEnabled()) {
									logger
											.debug("***We get the final response message(which was decryped),as follows:\n"
													+ messageToString(response,
															false) + "\n");
								}
								// Passing false serializes only the body children, with the
								// envelope's attributes, such as its namespace declarations,
								// written onto the first of them.
								result = SOAPMessageProcessor.messageToString(response,false);
								if (logger.isDebugEnabled()) {
									logger
											.debug("***We get the final response message  which we use to generate the report,as follows:\n"
													+ result);
								}

								return result;
							} else {
								if (logger.isErrorEnabled()) {
									logger
											.error("***We get the fault response message,as follows:\n"
													+ messageToString(response,
															true));
								}
								throw new SOAPException();
							}
						} catch (SOAPException e) {
							// Only the last address's failure is reported, as 3092 wrapping its
							// SOAPException; earlier failures just move on to the next address.
							if (j == len - 1) {
								throw new DSException(3092, e);
							} else {
								continue;
							}
						}
					}
					// no address was available to send the request to
					throw new DSException(3096);
				} else {
					throw new DSException(3093);
				}
			} catch (SOAPException e) {
				// Any other SOAPException becomes 3094 with its message. Sources include building
				// the envelope, adding elements, debug serialization, or copying the request for
				// security before the inner try.
				throw new DSException(3094,
						new String[] { " Details are :" + e.getMessage() }, e);
			}
		} finally {
			// The connection is closed on every path once it was opened. A failure to close throws
			// 3095, which replaces any exception already leaving the try.
			try {
				if (connection != null) {
					connection.close();
					long end = System.currentTimeMillis();
					if (logger.isDebugEnabled()) {
						logger.debug("***Soap response time :"
								+ (end - start) + "ms");
					}
				}
			} catch (SOAPException e) {
				throw new DSException(3095,
						new String[] { " Details are :" + e.getMessage() }, e);
			}
		}
	}

	/**
	 * A plain DOM document holding a copy of the envelope.
	 */
	private static Document copy(SOAPEnvelope envelope) throws SOAPException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().newDocument();
			// importNode with deep set to true copies the envelope and all its descendants into
			// the new document, leaving the original envelope untouched.
			document.appendChild(document.importNode(envelope, true));
			return document;
		} catch (ParserConfigurationException e) {
			// A builder configuration failure is rethrown as a SOAPException, so getResult handles
			// it together with the other SOAP failures.
			throw new SOAPException(e);
		}
	}

	/**
	 * With true, the children of the SOAP part are serialized, giving the whole envelope. With
	 * false, the envelope's attributes are collected into map by name and only the body's children
	 * are serialized. appendNodes then puts those attributes on the first top-level element, so a
	 * prefix declared only on the envelope, such as xsd, stays declared.
	 */
	private static String messageToString(SOAPMessage message,
			boolean isErrorResponseMessage) throws SOAPException {
		HashMap map = new HashMap();
		StringBuffer sb = new StringBuffer();
		SOAPPart sp = message.getSOAPPart();
		SOAPEnvelope se = null;
		Node docNode = null;
		NodeList nodes = null;
		if (isErrorResponseMessage) {
			docNode = sp;
			nodes = docNode.getChildNodes();
		} else {
			se = sp.getEnvelope();
			if (se.hasAttributes()) {
				NamedNodeMap attrs = se.getAttributes();
				for (int i = attrs.getLength() - 1; i >= 0; i--) {
					Attr attr = (Attr) attrs.item(i);
					map.put(attr.getName(), attr.getValue());
				}
			}
			NodeList childList = message.getSOAPBody().getChildNodes();
			nodes = childList;
		}
		StringBuffer sbu = appendNodes(nodes, sb, 0, map);
		return sbu.toString();
	}

	/**
	 * Adds the given elements to the SOAP body; where they are placed depends on versions and, for
	 * "11", on the first non-blank style.
	 */
	private static void addElements(SOAPBody body, SOAPElement mainElement,
			Element[] elements, SOAPEnvelope requestEnvelope, String[] styles,
			QName qname, String versions) throws SOAPException {
		// Only "20" and "11" are handled; any other versions value adds nothing to the body.
		// Version "20" sends only elements[0], if there is one.
		if (versions.equals("20")) {
			if (elements.length > 0)
				addElement(body, mainElement, elements[0], requestEnvelope);
		} else if (versions.equals("11")) {
			// judge style first
			String st = null;
			// The first non-blank style wins and its case is ignored, so {"", "RPC"} gives rpc.
			// styles must not be null here, and a style other than rpc or document adds nothing.
			for (int i = 0; i < styles.length; i++) {
				if (styles[i] != null && styles[i].trim().length() > 0) {
					st = styles[i];
					break;
				}
			}
			if (st != null) {
				if (st.equalsIgnoreCase("rpc")) {
					// In rpc style all elements become children of a single wrapper element named
					// by the operation QName.
					SOAPElement bodyEle = body.addChildElement(qname);
					for (int i = 0; i < elements.length; i++) {
						addElement(bodyEle, mainElement, elements[i],
								requestEnvelope);
					}
				} else if (st.equalsIgnoreCase("document")) {
					for (int i = 0; i < elements.length; i++) {
						addElement(body, mainElement, elements[i],
								requestEnvelope);
					}
				}
			} else {
				// without a style the elements are added as in document style
				for (int i = 0; i < elements.length; i++) {
					addElement(body, mainElement, elements[i],
							requestEnvelope);
				}
			}
		}
	}

	/**
	 * Copies one DOM element, with its namespace, attributes and descendants, as a new child of
	 * sp. mainElement is reassigned to that child and passed on to addChildNodes.
	 */
	private static void addElement(final SOAPElement sp,
			SOAPElement mainElement, Element ele, SOAPEnvelope requestEnvelope)
			throws SOAPException {
		String name = ele.getNodeName();
		// For a prefixed name, the element is bound to the namespace declared by the nearest
		// xmlns:pre attribute on it or an ancestor, else to the one in scope where it is added.
		if (name.contains(":")) {
			// Only the first two colon-separated parts are used. For "ns1:getX" with
			// xmlns:ns1="urn:x" on ele, the child is getX with prefix ns1 bound to urn:x.
			String[] nameStrings = name.split(":");
			String pre = nameStrings[0];
			String realName = nameStrings[1];
			mainElement = sp.addChildElement(requestEnvelope.createName(realName,pre,findNamespaceURI(pre, ele, sp)));
			if (ele.hasAttributes()) {
				NamedNodeMap attrs = ele.getAttributes();
				int length = attrs.getLength();
				for (int i = 0; i < length; i++) {
					Attr attr = (Attr) attrs.item(i);
					String attrName = attr.getName();
					String attrValue = attr.getValue();
					if (attrName.contains(":")) {
						String[] attrNameS = attrName.split(":");
						String predix = attrNameS[0];
						String postfix = attrNameS[1];
						// An attribute whose local part equals the element's own prefix, such as
						// xmlns:ns1 on ns1:getX, is skipped, since findNamespaceURI already used
						// that declaration to name the element.
						if (postfix.equals(pre)) {
						} else if (predix.equals("xmlns")) {
							mainElement.addNamespaceDeclaration(postfix, attrValue);
						} 
					} else {
						mainElement.addAttribute(new QName(attrName), attrValue);
					}
				}
			}
		} else {
			// An unprefixed element takes its namespace only from its own xmlns attribute, or none
			// when that is absent; ancestors are not searched.
			mainElement = sp.addChildElement(requestEnvelope.createName(name,"",getDefaultNamespace(ele)));
			if (ele.hasAttributes()) {
				NamedNodeMap attrs = ele.getAttributes();
				int length = attrs.getLength();
				for (int i = 0; i < length; i++) {
					Attr attr = (Attr) attrs.item(i);
					String attrName = attr.getName();
					String attrValue = attr.getValue();

					// An xmlns:pre attribute is added as a namespace declaration and any other
					// prefixed attribute under the namespace its prefix names. The default xmlns is
					// skipped here because getDefaultNamespace already applied it.
					if (attrName.contains(":")) {
						String[] attrNameS = attrName.split(":");
						String postfix = attrNameS[1];
						addPrefixedAttribute(mainElement, attrNameS[0], postfix, attrValue, ele);
					} else if (attrName.equals("xmlns")) {
						continue;
					} else {
						mainElement.addAttribute(new QName(attrName), attrValue);
					}
				}
			}
		}

		if (ele.hasChildNodes()) {
			addChildNodes(mainElement, ele);
		}
	}

	/**
	 * Returns the value of ele's own xmlns attribute, or an empty string when it has none.
	 */
	private static String getDefaultNamespace(Element ele){
			String result = "" ;
		if (ele.hasAttributes()) {
			NamedNodeMap attrs = ele.getAttributes();
			int length = attrs.getLength();
			for (int i = 0; i < length; i++) {
				Attr attr = (Attr) attrs.item(i);
				String attrName = attr.getName();
				String attrValue = attr.getValue();
				if(attrName.equals("xmlns")){
					return attrValue;
				}
			}
		}
		return result;
	}
	/**
	 * Returns the xmlns:pre attribute from attrs, or null when there is none. Other attributes
	 * with pre as local part, such as foo:pre, do not match.
	 */
	private static Attr findNamespaceAttr(String pre, NamedNodeMap attrs) {
		Attr result = null;
		int length = attrs.getLength();
		for (int i = 0; i < length; i++) {
			Attr attr = (Attr) attrs.item(i);
			String attrName = attr.getName();
			if (attrName.contains(":")) {
				String[] attrNameS = attrName.split(":");
				String predix = attrNameS[0];
				String postfix = attrNameS[1];
				if (postfix.equals(pre) && predix.equals("xmlns")) {
					return attr;
				}
			}
		}
		return result;
	}

	/**
	 * Walks from node up through its element ancestors and returns the first xmlns:pre value
	 * found; the walk ends at the document node. Without a declaration in the DOM, the prefix is
	 * looked up in the scope of se, which gives null when unbound.
	 */
	private static String findNamespaceURI(String pre, Node node, SOAPElement se) {
		for (; node != null && node.getNodeType() == Node.ELEMENT_NODE; node = node.getParentNode()) {
			Attr a = findNamespaceAttr(pre, node.getAttributes());
			if (a != null) {
				return a.getValue();
			}
		}
		return se.getNamespaceURI(pre);
	}

	/**
	 * An xmlns:pre attribute is added as a namespace declaration; any other prefixed attribute is
	 * bound to the namespace its prefix names.
	 */
	private static SOAPElement addPrefixedAttribute(SOAPElement se, String prefix, String local,
			String value, Node node) throws SOAPException {
		if (prefix.equals("xmlns")) {
			return se.addNamespaceDeclaration(local, value);
		}
		return se.addAttribute(new QName(findNamespaceURI(prefix, node, se), local, prefix), value);
	}

	/**
	 * Copies the children of fatherElement under se. Non-blank text is trimmed and added as text,
	 * and each child element is added with its attributes, then filled by a recursive call.
	 */
	private static SOAPElement addChildNodes(SOAPElement se,
			Element fatherElement) throws SOAPException {
		NodeList nodes = fatherElement.getChildNodes();
		int length = nodes.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.TEXT_NODE) {
				Text text = (Text) node;
				String textValue = text.getTextContent().trim();
				if (!textValue.equals("") && null != textValue) {
					se.addTextNode(textValue);
				}
			}
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) node;
				String name = e.getNodeName();
				SOAPElement ee = null;
				if (name.contains(":")) {
					String[] nameS = name.split(":");
					// For a direct child the parent check always holds, so the test is whether e
					// is the first child element. After that one, se points at the last element
					// created, so later siblings go to its parent: for <a><b/><c/></a>, b is added
					// to se, se becomes b, and c is added to b's parent.
					if (e.getParentNode().equals(fatherElement) && !(getFirstChildElement(fatherElement).equals(e))) {
						ee = se.getParentElement().addChildElement(nameS[1],
								nameS[0]);
					} else {
						ee = se.addChildElement(nameS[1],
								nameS[0]);
					}
				} else {
					if (e.getParentNode().equals(fatherElement) && !(getFirstChildElement(fatherElement).equals(e))) {
						ee = se.getParentElement().addChildElement(name);
					} else {
						ee = se.addChildElement(name);
					}
				}
				se = ee;
				if (e.hasAttributes()) {
					NamedNodeMap attrs = e.getAttributes();
					int length2 = attrs.getLength();
					for (int j = 0; j < length2; j++) {
						Attr attr = (Attr) attrs.item(j);
						String attrName = attr.getName();
						String attrValue = attr.getValue();
						if (attrName.contains(":")) {
							String[] attrNameS = attrName.split(":");
							String predix = attrNameS[0];
							String postfix = attrNameS[1];
							ee=addPrefixedAttribute(ee, predix, postfix, attrValue, e);
						} else {
							ee=ee.addAttribute(new QName(attrName), attrValue);
						}
					}
				}
				if (e.hasChildNodes()) {
					addChildNodes(ee, e);
				}
			}
		}
		return se;
	}
	
	private static Element getFirstChildElement(Element ele){
		Element result = null;
		if(ele.hasChildNodes()){							
			NodeList childs = ele.getChildNodes();
			int length = childs.getLength();
			for(int j=0;j<length;j++){
				Node child = childs.item(j);
				if(child.getNodeType()==Node.ELEMENT_NODE){
					return (Element)child;
				}
			}
		}
		return result;
	}

	/**
	 * Writes nodes into sbu as XML text and returns sbu; generator is the nesting depth, starting
	 * at 0. Every element gets a start and an end tag, even when empty, and attributes come out in
	 * reverse order of the attribute map.
	 */
	private static StringBuffer appendNodes(NodeList nodes, StringBuffer sbu, int generator, HashMap map) {
		int length = nodes.getLength();
		StringBuffer sb = new StringBuffer("");
		for(int i=0;i<length;i++){
			Node node = nodes.item(i);
			if(node.getNodeType()==Node.TEXT_NODE){
				Text text = (Text)node;
				String textValue = text.getTextContent().trim();
				if(!textValue.equals("") && null != textValue){
					sbu.append(escapeXml(textValue));
				}
			}
			if(node.getNodeType()==Node.ELEMENT_NODE){
				Element ele = (Element)node;
				String nodeName = ele.getNodeName();
				sbu.append("<"+nodeName);
				if(ele.hasAttributes()){										
					NamedNodeMap nnm = ele.getAttributes();
					for(int length2 = nnm.getLength()-1;length2>=0;length2--){
						Attr attribute = (Attr)nnm.item(length2);
						String name2 = attribute.getName();
						String value = attribute.getValue();
						// Removing the element's own attribute names keeps the envelope attributes
						// added below from repeating any of them.
						if (map!=null)
							map.remove(name2);
						sbu.append(" "+name2+"=\""+escapeXml(value)+"\"");
					}
				}
				int len=(map!=null)?map.size():0;
				// The envelope attributes are written only on the first element at the top level, and
				// only those not already present on that element, since matching names were
				// removed from the map just above. Child levels get a null map.
				if(generator==0 && map!=null && len>0){
					Map.Entry en= null;
					for(Iterator it = map.entrySet().iterator();it.hasNext();){
						en = (Map.Entry) it.next();
						String key = (String)en.getKey();
						String value = (String)en.getValue();
						sbu.append(" "+key+"=\""+escapeXml(value)+"\"");
					}				
				}
				sbu.append(">");
				// Clearing after the first top-level element is what stops later top-level
				// siblings from receiving the envelope attributes.
				if(generator==0 && map!=null)
					map.clear();
				if(ele.hasChildNodes()){
					appendNodes(ele.getChildNodes(),sbu, generator+1,null);
				}
				sbu.append("</"+nodeName+">");
			}
		}
		return sbu;
	}
	
	/**
	 * Ampersand must be replaced first; replacing it later would turn the entities made for the
	 * other characters into "&amp;lt;" and the like. None of these strings are regex
	 * metacharacters, so replaceAll matches them literally.
	 */
	private static String escapeXml(String val) {
		return val.replaceAll(ampersand, ampersandEntity).replaceAll(lessThan,
				lessThanEntity).replaceAll(greaterThan, greaterThanEntity)
				.replaceAll(apostrophe, apostropheEntity).replaceAll(quote,
						quoteEntity);
	}
}
