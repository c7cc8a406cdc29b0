/*
 * Holds the interface-fault QName that a WSDL 2.0 binding fault points to. setBindingFault reads
 * that name from the fault's interface fault, and getBindingFault builds a new BindingFaultImpl
 * that carries only this name.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingFault;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingFaultImpl;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.util.HashVector;

/**
 * The universal data model for BindingFault
 * 
 */
public class JetUBindingFault extends JetObject {

	/**
	 * Registered under the property name QName, but it holds the name of the referenced interface
	 * fault.
	 */
	public JetUQName refInterfaceFault = new JetUQName(this, "QName");

	
	private static JRLogger logger = JRLogger.getLogger(JetUBindingFault.class
			.getName());

	public JetUBindingFault() {
	}

	public JetUBindingFault(BindingFault f) {
		setBindingFault(f);
	}

	public BindingFault getBindingFault() {
		BindingFaultImpl bindingFault = new BindingFaultImpl();
		
		bindingFault.setInterfaceFaultName(getRefInterfaceFault());
		return bindingFault;
	}

	public void setBindingFault(BindingFault bf) {
		// bf.getInterfaceFault() must be non-null; only its name is kept.
		setRefInterfaceFault(bf.getInterfaceFault().getName());
	}

	public QName getRefInterfaceFault() {
		return this.refInterfaceFault.get();
	}

	public void setRefInterfaceFault(QName query) {
		refInterfaceFault.set(query);
	}

	public HashVector getPropertyGroups() {
		HashVector result = new HashVector(0);
		return result;
	}

	public String getInstancePrefix() {
		return "BindingFault";
	}
}
