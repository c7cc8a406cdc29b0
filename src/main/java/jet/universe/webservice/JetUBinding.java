/*
 * Mirrors a WSDL 2.0 binding as an editable tree node and converts it in both directions.
 * setBinding turns each fault and operation of a Binding into a JetUBindingFault or
 * JetUBindingOperation child. It also copies the name, type URI, interface name and SOAP version
 * into named properties. getBinding walks the children back and assembles a new BindingImpl. The
 * interface is kept only by its QName, so the rebuilt binding refers to it by name.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Binding;
import com.mirevo.dataservice.api.wsdl20.BindingFault;
import com.mirevo.dataservice.api.wsdl20.BindingOperation;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingFaultImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingOperationImpl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

/**
 * The universal data model for Binding
 * 
 */
public class JetUBinding extends JetUResourceContainer {
	public JetUQName qName = new JetUQName(this, "QName");
	public JetUQName refInterface = new JetUQName(this, "RefInterface");
	/**
	 * The binding type is kept as text; getUri parses it again on every read.
	 */
	public JetString uri = new JetString(this, "URI");
	public JetString soapVersion = new JetString(this, "SoapVersion");

	private static JRLogger logger = JRLogger.getLogger(JetUBinding.class
			.getName());

	public JetUBinding() {
	}

	public JetUBinding(Binding b) {
		// The container is named after the local part of the binding's QName, so b and its name
		// must be non-null.
		super(b.getName().getLocalPart(), "");
		setBinding(b);
	}

	public Binding getBinding() {
		// Children of other types are skipped, and each kind keeps its child order.
		Vector temp = this.getChildren();
		Vector bindingFaultTemp = new Vector();
		Vector bindingOperationTemp = new Vector();
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i) instanceof JetUBindingFault)
				bindingFaultTemp.add(((JetUBindingFault) temp.get(i))
						.getBindingFault());
			else if (temp.get(i) instanceof JetUBindingOperation)
				bindingOperationTemp.add(((JetUBindingOperation) temp.get(i))
						.getBindingOperation());
		}
		// toArray into an Impl-typed array throws ArrayStoreException unless every element is that
		// Impl class at run time; the shown converters return such objects.
		BindingFaultImpl[] bindingFaults = new BindingFaultImpl[bindingFaultTemp
				.size()];
		bindingFaultTemp.toArray(bindingFaults);
		BindingOperationImpl[] bindingOperations = new BindingOperationImpl[bindingOperationTemp
				.size()];
		bindingOperationTemp.toArray(bindingOperations);

		BindingImpl b = new BindingImpl();
		b.setBindingFaults(bindingFaults);
		b.setBindingOperations(bindingOperations);
		b.setInterfaceName(refInterface.get());
		b.setName(getQName());
		b.setType(getUri());
		b.setSoapVersion(getSoapVersion());
		return b;
	}

	public void setBinding(Binding b) {
		// Existing children are not removed before these are appended.
		BindingFault[] bindingFaults = b.getBindingFaults();
		for (int i = 0; i < bindingFaults.length; i++)
			this.add(new JetUBindingFault(bindingFaults[i]));
		BindingOperation[] bindingOperations = b.getBindingOperations();
		for (int i = 0; i < bindingOperations.length; i++)
			this.add(new JetUBindingOperation(bindingOperations[i]));
		setQName(b.getName());
		setUri(b.getType());
		// Only the interface's QName is stored, so b.getInterface() must be non-null.
		setRefInterface(b.getInterface().getName());
		setSoapVersion(b.getSoapVersion());
	}

	public QName getQName() {
		return qName.get();
	}

	public void setQName(QName query) {
		qName.set(query);
	}

	public URI getUri() {
		String temp = this.uri.get();
		URI uri = null;
		try {
		// A string that fails to parse is logged at debug level, and the method then returns null
		// instead of throwing.
		uri = new URI(temp);
		}
		catch (URISyntaxException use) {
			logger.debug("Create uri error by string " + temp + "\n" + use);
		}
		return uri;
	}

	public void setUri(URI query) {
		// query must be non-null; its toString form is what getUri parses later.
		uri.set(query.toString());
	}

	public QName getRefInterface() {
		return refInterface.get();
	}

	public void setRefInterface(QName query) {
		refInterface.set(query);
	}

	public String getSoapVersion() {
		return soapVersion.get();
	}

	public void setSoapVersion(String query) {
		soapVersion.set(query);
	}

	public HashVector getPropertyGroups() {
		HashVector result = new HashVector(0);
		return result;
	}

	public String getInstancePrefix() {
		return "Binding";
	}
}
