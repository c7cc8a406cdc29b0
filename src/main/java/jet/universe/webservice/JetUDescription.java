/*
 * Stands for a whole WSDL 2.0 description. Services, bindings and interfaces are children, while
 * the XML schemas (as strings) and the target namespace are properties. setDescription creates a
 * child for each component and remembers the Description it was given. getDescription returns that
 * remembered object if there is one; otherwise it assembles a DescriptionImpl from the children
 * and properties and remembers that instead. Because of this cache, changes made to children or
 * properties after the first set or get are not seen by later getDescription calls on the same
 * node.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Binding;
import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.Service;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.DescriptionImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.ServiceImpl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

/**
 * The universal data model for Description
 * 
 */
public class JetUDescription extends JetUResourceContainer {
	public JetVector xmlschemas = new JetVector(this, "XMLSchemas");
	public JetString fTargetNamespace = new JetString(this, "TargetNamespace");

	/**
	 * Set by setDescription and by the first getDescription call; no code here clears it.
	 */
	private Description cachedDescription;

	private static JRLogger logger = JRLogger.getLogger(JetUDescription.class
			.getName());

	public JetUDescription() {

	}

	public JetUDescription(Description d) {
		setDescription(d);
	}

	public Description getDescription() {
		// Once the cache is set, it is returned without reading the children again.
		if (this.cachedDescription != null)
			return cachedDescription;
		Vector serviceTemp = new Vector();
		Vector bindingTemp = new Vector();
		Vector interfaceTemp = new Vector();
		Vector temp = this.getChildren();
		int size = temp.size();
		// Children are checked in order, and anything that is not a service, binding or interface
		// is ignored.
		for (int i = 0; i < size; i++) {
			Object obj = temp.get(i);
			if (obj instanceof JetUService)
				serviceTemp.add(((JetUService) obj).getService());
			else if (obj instanceof JetUBinding)
				bindingTemp.add(((JetUBinding) obj).getBinding());
			else if (obj instanceof JetUInterface)
				interfaceTemp.add(((JetUInterface) obj).getInterface());
		}
		// Copying into Impl-typed arrays needs each collected object to be the matching Impl
		// class, otherwise ArrayStoreException is thrown.
		ServiceImpl[] services = new ServiceImpl[serviceTemp.size()];
		serviceTemp.toArray(services);
		BindingImpl[] bindings = new BindingImpl[bindingTemp.size()];
		bindingTemp.toArray(bindings);
		InterfaceImpl[] interfaces = new InterfaceImpl[interfaceTemp.size()];
		interfaceTemp.toArray(interfaces);

		String[] strXmlschemas = getStrXmlschemas();

		DescriptionImpl d = new DescriptionImpl();
		d.setServices(services);
		d.setBindings(bindings);
		d.setInterfaces(interfaces);
		d.setStrXmlSchemas(strXmlschemas);
		d.setTargetNamespace(getFTargetNamespace());
		cachedDescription = d;
		return d;
	}

	public void setDescription(Description d) {
		Service[] services = d.getServices();
		// One counter is reused for all three component arrays; each array is fully wrapped before
		// the next is read.
		int temp_count = services.length;
		for (int i = 0; i < temp_count; i++)
			this.add(new JetUService(services[i]));
		Binding[] bindings = d.getBindings();
		temp_count = bindings.length;
		for (int i = 0; i < temp_count; i++)
			this.add(new JetUBinding(bindings[i]));
		Interface[] interfaces = d.getInterfaces();
		temp_count = interfaces.length;
		for (int i = 0; i < temp_count; i++)
			this.add(new JetUInterface(interfaces[i]));

		// Schema strings are appended to the xmlschemas vector without clearing it first.
		this.setXmlschemas(d.getStrXmlSchemas());
		this.setFTargetNamespace(d.getTargetNamespace());
		// Keeping the source object means a node built from a Description returns that same
		// instance from getDescription, not a rebuilt one.
		this.cachedDescription = d;
	}

	public String[] getStrXmlschemas() {
		// The result is copied into a new array of the same length. For example, two stored
		// schemas give a new two-element array holding the same strings.
		String[] result = this.xmlschemas.toStringArray();
		int size = result.length;
		String[] temp = new String[size];
		for (int i = 0; i < size; i++)
			temp[i] = result[i];
		return temp;
	}

	public void setXmlschemas(String[] query) {
		for (int i = 0; i < query.length; i++) {
			xmlschemas.add(query[i]);
		}
	}

	public Vector getServices() {
		Vector temp = this.getChildren();
		Vector result = new Vector();
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i) instanceof JetUService)
				result.add((JetUService) temp.get(i));
		}
		return result;
	}

	/**
	 * Scans every interface child and compares QNames with equals. If several match, the last one
	 * wins; if none match, null is returned. Each interface child needs a non-null QName, because
	 * equals is called on it.
	 */
	public JetUInterface getInterface(QName query) {
		Vector temp = this.getChildren();
		JetUInterface result = null;
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i) instanceof JetUInterface) {
				JetUInterface jetInterface = (JetUInterface) (temp.get(i));
				if (jetInterface.getQName().equals(query)) {
					result = jetInterface;
				}
			}
		}
		return result;
	}

	public URI getFTargetNamespace() {
		
		URI targetNamespace = null;
		// A namespace that fails to parse is logged at debug level and yields null.
		try{targetNamespace = new URI(fTargetNamespace.get());
		}
		catch (URISyntaxException use) {
			logger.debug("New URI with " + fTargetNamespace.get() + " error.");
		}
		return targetNamespace;
	}

	public void setFTargetNamespace(URI query) {
		// query must be non-null, because its toString form is stored.
		fTargetNamespace.set(query.toString());
	}

	public HashVector getPropertyGroups() {
		HashVector result = new HashVector(0);
		return result;
	}

	public String getInstancePrefix() {
		return "WebServiceDescription";
	}
}
