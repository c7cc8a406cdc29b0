/*
 * Checks two parts of web service handling. A catalog holding a description is loaded, and a
 * binding operation, which names only its operation, must reach the interface operation through
 * the interface its binding refers to; the intrinsic XML Schema must come first among the schemas.
 * The other test builds a port with an unknown extension element ahead of a SOAP address and
 * expects the address location as the port URI.
 */
package jet.universe.webservice;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import javax.wsdl.Port;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.xml.parsers.DocumentBuilderFactory;

import com.ibm.wsdl.PortImpl;
import com.ibm.wsdl.extensions.soap.SOAPAddressImpl;
import com.mirevo.dataservice.api.wsdl20.BindingOperation;
import com.mirevo.dataservice.api.wsdl20.Description;

import jet.universe.JetUUniverse;
import jet.universe.webservice.wsdl_1.DefinitionComponentParser;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebServiceCatalogTest {

	/**
	 * The web service description a catalog holds names its binding's operation; the operation
	 * resolves through the binding's interface, and the intrinsic schema leads the schemas.
	 */
	@Test
	public void bindingOperationResolvesThroughTheInterface() throws Exception {
		File f = File.createTempFile("catalog", ".cat");
		FileWriter w = new FileWriter(f);
		// Interface, operation and binding are given as QName strings such as
		// "tns:GetQuote:urn:demo", and RefInterface and RefOperation repeat these same strings to
		// link the binding to them.
		w.write("class Catalog1 extends jet.universe.JetUUniverse {\n"
				+ " add jet.universe.JetUDatabase Stocks = {\n  set Name = \"Stocks\";\n"
				+ "  add jet.universe.webservice.JetUDescription D = {\n"
				+ "   set TargetNamespace = \"urn:demo\";\n"
				+ "   add jet.universe.webservice.JetUInterface I = {\n"
				+ "    set QName = \"tns:QuotePort:urn:demo\";\n"
				+ "    add jet.universe.webservice.JetUInterfaceOperation O = {\n"
				+ "     set QName = \"tns:GetQuote:urn:demo\";\n    };\n   };\n"
				+ "   add jet.universe.webservice.JetUBinding B = {\n"
				+ "    set QName = \"tns:QuoteBinding:urn:demo\";\n"
				+ "    set RefInterface = \"tns:QuotePort:urn:demo\";\n"
				+ "    add jet.universe.webservice.JetUBindingOperation BO = {\n"
				+ "     set RefOperation = \"tns:GetQuote:urn:demo\";\n    };\n   };\n  };\n };\n}\n");
		w.close();
		JetUUniverse u = JetUUniverse.LoadNoCache(f.getPath());
		// The description is the Stocks database's first child.
		JetUDescription jd = (JetUDescription) u.getDatabase("Stocks").getChildren().elementAt(0);
		Description d = jd.getDescription();
		BindingOperation op = d.getBindings()[0].getBindingOperations()[0];
		// The local part "GetQuote" can only come from the interface operation reached through the
		// binding's interface.
		assertEquals("GetQuote", op.getInterfaceOperation().getName().getLocalPart());
		assertEquals("http://www.w3.org/2001/XMLSchema", d.getXmlSchemas()[0].getTargetNamespace());
	}

	/** An extension element with children but no location, ahead of the address, is passed over. */
	@Test
	public void portAddressFollowsElementWithoutLocation() throws Exception {
		// The EndpointReference element has a child but no location, and it is added to the port
		// before the SOAP address, so getPortURIStr has to pass it over to reach the address.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element ref = doc.createElement("EndpointReference");
		ref.appendChild(doc.createElement("Address"));
		UnknownExtensibilityElement u = new UnknownExtensibilityElement();
		u.setElement(ref);
		SOAPAddressImpl a = new SOAPAddressImpl();
		a.setLocationURI("http://localhost/quote");
		Port port = new PortImpl();
		port.addExtensibilityElement(u);
		port.addExtensibilityElement(a);
		assertEquals("http://localhost/quote", DefinitionComponentParser.getPortURIStr(port));
	}
}
