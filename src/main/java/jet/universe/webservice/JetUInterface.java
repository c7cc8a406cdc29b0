/*
 * Holds a WSDL 2.0 interface as a container of JetUInterfaceFault and JetUInterfaceOperation
 * children, together with its QName. setInterface wraps every fault and operation returned by
 * getAllInterfaceFaults and getAllInterfaceOperations. getInterface turns the children back into a
 * new InterfaceImpl. JetUDescription.getInterface finds interfaces by matching this QName, and
 * JetUBinding refers to them by the same name.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.InterfaceFault;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceFaultImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceOperationImpl;

import java.util.Vector;

import javax.xml.namespace.QName;

import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

/**
 * The universal data model for Interface
 * 
 */
public class JetUInterface extends JetUResourceContainer {
	public JetUQName qName = new JetUQName(this, "QName");
	private static JRLogger logger = JRLogger.getLogger(JetUInterface.class
			.getName());

	public JetUInterface() {

	}

	public JetUInterface(Interface in) {
		// Uses the container's no-argument constructor, whereas JetUBinding passes a name to its
		// super constructor.
		super();
		setInterface(in);
	}

	public Interface getInterface() {
		Vector temp = this.getChildren();
		Vector interfaceFaultTemp = new Vector();
		Vector interfaceOperationTemp = new Vector();
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i) instanceof JetUInterfaceFault)
				interfaceFaultTemp.add(((JetUInterfaceFault) temp.get(i))
						.getInterfaceFault());
			else if (temp.get(i) instanceof JetUInterfaceOperation)
				interfaceOperationTemp
						.add(((JetUInterfaceOperation) temp.get(i))
								.getInterfaceOperation());
		}
		// toArray into the Impl-typed arrays needs those run-time types, otherwise
		// ArrayStoreException is thrown.
		InterfaceFaultImpl[] interfaceFaults = new InterfaceFaultImpl[interfaceFaultTemp
				.size()];
		interfaceFaultTemp.toArray(interfaceFaults);
		InterfaceOperationImpl[] interfaceOperations = new InterfaceOperationImpl[interfaceOperationTemp
				.size()];
		interfaceOperationTemp.toArray(interfaceOperations);

		InterfaceImpl in = new InterfaceImpl();
		in.setInterfaceFaults(interfaceFaults);
		in.setInterfaceOperations(interfaceOperations);
		in.setName(getQName());
		return in;
	}

	public void setInterface(Interface in) {
		// Children are appended without first removing the existing ones.
		InterfaceFault[] interfaceFaults = in.getAllInterfaceFaults();
		for (int i = 0; i < interfaceFaults.length; i++)
			this.add(new JetUInterfaceFault(interfaceFaults[i]));
		InterfaceOperation[] interfaceOperations = in
				.getAllInterfaceOperations();
		for (int i = 0; i < interfaceOperations.length; i++)
			this.add(new JetUInterfaceOperation(interfaceOperations[i]));
		setQName(in.getName());
	}

	/**
	 * Returns a new Vector holding the operation children in child order, with faults left out.
	 * Adding to or removing from it does not change the node's children.
	 */
	public Vector getInterfaceOperations() {
		Vector result = new Vector();
		Vector temp = this.getChildren();
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i) instanceof JetUInterfaceOperation)
				result.add((JetUInterfaceOperation) (temp.get(i)));
		}
		return result;
	}

	public QName getQName() {
		return qName.get();
	}

	public void setQName(QName query) {
		qName.set(query);
	}

	public HashVector getPropertyGroups() {
		HashVector result = new HashVector(0);
		return result;
	}

	public String getInstancePrefix() {
		return "Interface";
	}
}
