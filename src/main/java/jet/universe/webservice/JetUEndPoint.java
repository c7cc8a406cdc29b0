/*
 * Models a WSDL 2.0 endpoint as a plain name, the QName of the binding it uses, and its address
 * stored as text. setEndPoint copies these from an Endpoint, keeping only the name of its binding
 * object. getEndPoint builds a new EndpointImpl that refers to the binding by that name and parses
 * the address back into a URI.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Endpoint;
import com.mirevo.dataservice.schema.relational.datasource.webservice.EndpointImpl;

import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

/**
 * The universal data model for EndPoint
 * 
 */
public class JetUEndPoint extends JetObject {
	public JetString name = new JetString(this, "Name");
	public JetUQName refBindingQName = new JetUQName(this, "RefBindingQName");
	public JetString uri = new JetString(this, "URI");

	private static JRLogger logger = JRLogger.getLogger(JetUEndPoint.class
			.getName());

	public JetUEndPoint() {
	}

	public JetUEndPoint(Endpoint ep) {
		setEndPoint(ep);
	}

	public Endpoint getEndPoint() {
		EndpointImpl ep = new EndpointImpl();
		ep.setAddress(getUri());
		ep.setBindingName(getRefBindingQName());
		ep.setName(getName());
		return ep;
	}

	public void setEndPoint(Endpoint ep) {
		// ep.getBinding() and ep.getAddress() must be non-null: the first is dereferenced here,
		// and setUri calls toString on the second.
		setRefBindingQName(ep.getBinding().getName());
		setName(ep.getName());
		setUri(ep.getAddress());
	}

	public String getName() {
		return name.get();
	}

	public void setName(String query) {
		name.set(query);
	}

	public QName getRefBindingQName() {
		return refBindingQName.get();
	}

	public void setRefBindingQName(QName query) {
		refBindingQName.set(query);
	}

	public URI getUri() {
		URI address = null;
		try{
		// A malformed address is logged at debug level and comes back as null, which getEndPoint
		// then passes to setAddress.
		address = new URI(uri.get());
		}
		catch (URISyntaxException use) {
			logger.debug("Create URI error." + use);
		}
		return address;
	}

	public void setUri(URI query) {
		uri.set(query.toString());
	}

	public HashVector getPropertyGroups() {
		HashVector result = new HashVector(0);
		return result;
	}

	public String getInstancePrefix() {
		return "EndPoint";
	}
}
