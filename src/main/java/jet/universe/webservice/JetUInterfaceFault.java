package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.InterfaceFault;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceFaultImpl;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

/**
 * JetUInterfaceFault is one of jet WSDL2.0 model which corresponds to wsdl 
 * interface descriptions component. It describes fault messages from a service.
 */
public class JetUInterfaceFault extends JetObject {
    /**
     * name of the interface fault
     */
	public JetUQName qName = new JetUQName(this,"QName");
    /**
     * messageLabel
     */
	public JetString messageLabel = new JetString(this,"MessageLabel");
    /**
     * logger
     */
	private static JRLogger logger = JRLogger.getLogger(JetUInterfaceFault.class.getName());

	public JetUInterfaceFault() {
		    
	}

	/**
	 * Copies the fields from the given fault right away; a null argument throws
	 * NullPointerException here, since setInterfaceFault dereferences it.
	 */
	public JetUInterfaceFault(InterfaceFault interfaceFalut) {
		setInterfaceFault(interfaceFalut);
	}

    /**
     * Builds an InterfaceFault from this object.
     */
	public InterfaceFault getInterfaceFault() {
		// A new implementation object is built on every call, so changing it does not write back
		// to this object.
		InterfaceFaultImpl interfaceFaultImpl = new InterfaceFaultImpl();
		// The stored message label goes into the message content model slot, which mirrors
		// setInterfaceFault reading it from there.
		interfaceFaultImpl.setMessageContentModel(getMessageLabel());
		interfaceFaultImpl.setName(getQName());
		return interfaceFaultImpl;
	}

	/**
	 * Reads the message content model into the message label property; keep this pairing in step
	 * with getInterfaceFault.
	 */
	public void setInterfaceFault(InterfaceFault interfaceFault) {
		setMessageLabel(interfaceFault.getMessageContentModel());
		setQName(interfaceFault.getName());
	}

	/**
	 * Returns the name of the interface fault.
	 * @return
	 */
	public QName getQName() {		
		// Returns null while every part of the stored name is empty, as JetUQName.get does.
		return qName.get();
	}

	/**
	 * Sets the name of this interface fault.
	 * @param qName
	 */
	public void setQName(QName qName) {
		this.qName.set(qName);
	}

	/**
	 * Returns the messageLabel.
	 * @return Returns a String
	 */
	public String getMessageLabel() {		
		return messageLabel.get();
	}
	/**	
	 * Sets the messageLabel.
	 * @param messageLabel The messageLabel to set
	 */
	public void setMessageLabel(String messageLabel) {
		this.messageLabel.set(messageLabel);
	}

    /**
     * @see jet.controls.JetObject#getInstancePrefix()
     */
	public String getInstancePrefix() {

		return "InterfaceFault";
	}
	
    /** 
     * @see jet.controls.JetObject#getPropertyGroups()
     */
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}
}
