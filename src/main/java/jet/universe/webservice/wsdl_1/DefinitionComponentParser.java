/*
 * Static helpers that read values out of a javax.wsdl WSDL 1.1 model: inline schema text, binding
 * and operation style, soapAction, port address, and whether a port is SOAP. Most walk an
 * element's extensibility elements in list order and return the first match. Elements the library
 * left as UnknownExtensibilityElement are read through their raw DOM attributes. getStyles works
 * on the JetU model instead, linking a port type to its bindings through the definitions' services
 * and ports. Apart from the logger and the attribute-name constants, no state is shared.
 */
package jet.universe.webservice.wsdl_1;

import com.ibm.wsdl.AbstractWSDLElement;
import com.ibm.wsdl.extensions.soap.SOAPBindingImpl;
import com.ibm.wsdl.extensions.soap12.SOAP12BindingImpl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.http.HTTPAddress;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.log.JRLogger;
import jet.util.StringOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DefinitionComponentParser {
	private static JRLogger logger = JRLogger.getLogger(DefinitionComponentParser.class.getName());
	private static String STYLE_ATTRIBUTE = "style";
	private static String LOCATION_ATTRIBUTE = "location";
	private static String SOAP_ACTION_ATTRIBUTE = "soapAction";
	private static String SOAP_ADDRESS_TAG = "soap:address";
	private static String SOAP12_ADDRESS_TAG = "soap12:address";

	/**
	 * Serializes each element under wsdl:types to a string, using the serializer the registry
	 * returns for that element's QName. Returns an empty array when the definition has no types
	 * section. Every element there must be an UnknownExtensibilityElement because of the cast. A
	 * WSDLException is rethrown as a DSException with code 0, carrying the message.
	 */
	public static String[] getStrXmlschemas(final Definition wsdlDefine) throws DSException {
		final List list = new ArrayList();
		final ExtensionRegistry registry = wsdlDefine.getExtensionRegistry();
		final Map mapNses = wsdlDefine.getNamespaces();
		Types types = wsdlDefine.getTypes();
		if (types == null)
			return new String[0];
		List extensionElement = types.getExtensibilityElements();
		if (extensionElement != null && extensionElement.size() > 0) {
			Iterator iter = extensionElement.iterator();
			while (iter.hasNext()) {
				UnknownExtensibilityElement obj = (UnknownExtensibilityElement)iter.next();
				Element d = obj.getElement();
				String prefixKey;
				// copy the definition's namespace declarations onto the schema element
				for(Iterator iter2 = mapNses.keySet().iterator(); iter2.hasNext();){
				prefixKey = (String)iter2.next();
				String uri = (String)mapNses.get(prefixKey);
				// The default namespace (empty prefix) becomes the attribute xmlns, and any other
				// prefix becomes xmlns:prefix; for example, prefix tns becomes xmlns:tns.
				if (prefixKey.equals(""))
					prefixKey = "xmlns";
				else {
					prefixKey = "xmlns:" + prefixKey;
				}
				String res = d.getAttribute(prefixKey);
				// getAttribute returns an empty string for a missing attribute, so a declaration
				// is added only where the schema element lacks it, and the schema's own bindings
				// win. This writes into the definition's DOM element.
				if (res.equals("")) {
					d.setAttribute(prefixKey, uri);
				}
				}
				QName sQN = obj.getElementType();
				try {
					ExtensionSerializer serializer = registry.querySerializer(
							Types.class, sQN);
					StringOutputStream sos = new StringOutputStream();
					PrintWriter pw = new PrintWriter(sos, true);
					serializer.marshall(Types.class, sQN, obj, pw, wsdlDefine,
							registry);
					list.add(sos.getString());
				} catch (WSDLException e) {
					throw new DSException(0,
							new Object[] { e.getMessage() }, e);
				}
			}
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Returns the QName of the port's binding, not of the port itself, or null for a null port.
	 */
	public static QName getPortQName(Port port) {
		QName qName = null;
		if (port != null)
			qName = port.getBinding().getQName();
		return qName;
	}

	/**
	 * Falls back to "document" when no element supplies a style. Within one element, a SOAP 1.1 or
	 * SOAP 1.2 binding's style is checked before a raw style attribute. Across elements, an
	 * earlier element in the list wins.
	 */
	public static String getBindingStyle(Binding binding) {
		String style = "document";
		List portels = binding.getExtensibilityElements();
		if (portels != null && portels.size() > 0) {
			for (Object o : portels) {
				if(o instanceof SOAPBindingImpl){
					String soapStyle = ((SOAPBindingImpl)o).getStyle();
					if (soapStyle != null)
						return soapStyle;
				}
				if(o instanceof SOAP12BindingImpl){
					String soap12Style = ((SOAP12BindingImpl)o).getStyle();
					if (soap12Style != null)
						return soap12Style;
				}
				if (o instanceof UnknownExtensibilityElement) {
					UnknownExtensibilityElement element = (UnknownExtensibilityElement)o;
					Element domElement = element.getElement();
				String styleAttr = domElement.getAttribute(STYLE_ATTRIBUTE);
				if (styleAttr != null && !styleAttr.equals("")) {
						return styleAttr;
					}
				}
			}
		}
		return style;
	}

	/**
	 * Returns {soapAction, style} from the first unknown element that has a non-empty soapAction
	 * attribute. Style defaults to "document" when that element has none. Example:
	 * soapAction="getQuote" with no style gives {"getQuote", "document"}. Returns null when no
	 * such element exists, and typed extensibility elements are not examined.
	 */
	public static String[] getSoapActionAndStyle(BindingOperation bingOperation) {
		String[] styleAndSoapAction = new String[] { "", "document" };
		List portels = bingOperation.getExtensibilityElements();
		if (portels != null && portels.size() > 0) {
			for (Object o : portels) {
					if (o instanceof UnknownExtensibilityElement) {
						UnknownExtensibilityElement element = (UnknownExtensibilityElement)o;
						Element domElement = element.getElement();
					String soapActionAttr = domElement
							.getAttribute(SOAP_ACTION_ATTRIBUTE);
					String styleAttr = domElement.getAttribute(STYLE_ATTRIBUTE);
					if (soapActionAttr != null && !soapActionAttr.equals("")) {
							styleAndSoapAction[0] = soapActionAttr;
							if (styleAttr != null && !styleAttr.equals(""))
								styleAndSoapAction[1] = styleAttr;
							break;
						}
				}
			}
		}
		if ("".equals(styleAndSoapAction[0]))
			return null;
		return styleAndSoapAction;
	}

	/**
	 * Returns the first value of the element's extension attributes, cast to QName, or null. Which
	 * value is first depends on the map's iteration order, and the value must be a QName for the
	 * cast to succeed.
	 */
	public static QName getElementDecQName(AbstractWSDLElement elenment) {
		QName qName = null;
		if (elenment != null) {
			Map attrs = elenment.getExtensionAttributes();
			if (attrs.size() > 0) {
				Iterator iter = attrs.values().iterator();
				if (iter.hasNext()) {
					Object o = iter.next();
					qName = (QName)o;
				}
			}
		}
		return qName;
	}

	/**
	 * For each element in order, the typed HTTP, SOAP 1.2 and SOAP 1.1 address classes are tried
	 * before a raw location attribute, and the first hit ends the loop.
	 */
	public static String getPortURIStr(Port port) {
		String soapAddr = null;
		List portels = port.getExtensibilityElements();
		if (portels != null && portels.size() > 0) {
			for (Object o : portels) {
					if (o instanceof HTTPAddress) {
						soapAddr = ((HTTPAddress)o).getLocationURI();
						break;
					}
					if (o instanceof SOAP12Address) {
						soapAddr = ((SOAP12Address)o).getLocationURI();
						break;
					}
					if (o instanceof SOAPAddress) {
						soapAddr = ((SOAPAddress)o).getLocationURI();
						break;
					}
					if (o instanceof UnknownExtensibilityElement) {
						UnknownExtensibilityElement element = (UnknownExtensibilityElement)o;
						Element unkow = element.getElement();
						String location = unkow.getAttribute(LOCATION_ATTRIBUTE);
						if (location != null && !location.equals("")) {
							soapAddr = location;
							break;
						}

						Node child = unkow.getFirstChild();
						if (child != null && unkow.getAttributes() != null) {
							// getNamedItem returns null when the element has no location
							// attribute.
							Node locationNode = unkow.getAttributes().getNamedItem(LOCATION_ATTRIBUTE);
							String nodeValue = locationNode == null ? null : locationNode.getNodeValue();
							if (nodeValue != null && !nodeValue.equals("")) {
								soapAddr = nodeValue;
								break;
							}
						}
					}
			}
		}
		// Failure only logs an error with a fresh exception for the stack trace; the caller still
		// receives null.
		if ((soapAddr == null) && logger.isErrorEnabled()) {
			logger.error("",
					new Exception("Can not get web service URI"));
		}
		return soapAddr;
	}

	/**
	 * Matches the literal tag names soap:address or soap12:address on unknown elements only. An
	 * address declared with another prefix, or parsed into a typed address class, returns false.
	 */
	public static boolean isSoapPort(Port port) {
		List portels = port.getExtensibilityElements();
		if (portels != null && portels.size() > 0) {
			for (Object o : portels) {
				if (o instanceof UnknownExtensibilityElement) {
					UnknownExtensibilityElement element = (UnknownExtensibilityElement)o;
					Element unkow = element.getElement();
					String tagName = unkow.getTagName();
					if (SOAP_ADDRESS_TAG.equals(tagName)
							|| SOAP12_ADDRESS_TAG.equals(tagName))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Collects styles for one operation from every binding of this port type that some service
	 * port references. A binding's own style is added when it is non-empty. Then the style of each
	 * binding operation with a matching local name and a non-empty soapAction is added. Duplicates
	 * are kept. Example: one port whose binding has style "document" and a matching operation with
	 * style "rpc" gives ["document", "rpc"].
	 */
	public static Vector getStyles(JetUPortType portType,JetUOperation operation) {
		Vector result = new Vector();
		JetUDefinitions definitions = (JetUDefinitions) portType.getParent();
		Vector services = definitions.getServices();
		for(int j = 0; j < services.size(); j++){
			Vector ports = ((JetUService11) services.elementAt(j)).getPorts();
			for(int i = 0; i < ports.size(); i++){
				JetUBinding11 binding = definitions.getBinding(((JetUPort)ports.elementAt(i)).getRefBinding());
				// Ports whose binding lookup returns null are skipped. A binding reached through
				// two ports contributes its styles twice.
				if(binding != null && binding.getRefPortType().equals(portType.getQName())){
					if(!binding.getStyle().equals(""))
						result.add(binding.getStyle());
					Vector operations = binding.getBindingOperations();
					for(int z=0;z<operations.size();z++){
						JetUBindingOperation11 op = (JetUBindingOperation11) operations.elementAt(z);
						if(!"".equals(op.getSoapAction())&&op.getName().equals(operation.getQName().getLocalPart()))
							result.add(op.getStyle());
					}	
				}
			}
		}
		return result;
	}
}
