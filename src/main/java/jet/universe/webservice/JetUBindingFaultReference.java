/*
 * Keeps a WSDL 2.0 binding fault reference as two properties: the name of the interface fault
 * reference and the message label. The constructor that takes a BindingFaultReference copies both
 * in through setBindingFaultReference. getBindingFaultReference writes them into a new
 * BindingFaultReferenceImpl, so a round trip carries exactly these two values.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingFaultReference;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingFaultReferenceImpl;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

/**
 * The universal data model for BindingFaultReference
 * 
 */
public class JetUBindingFaultReference extends JetObject {
	/**
	 * Stored under the property name QName; it holds the name of the referenced interface fault
	 * reference.
	 */
	public JetUQName refName = new JetUQName(this, "QName");
	public JetString messageLabel = new JetString(this, "MessageLabel");
	private static JRLogger logger = JRLogger
			.getLogger(JetUBindingFaultReference.class.getName());

	public JetUBindingFaultReference() {
	}

	public JetUBindingFaultReference(BindingFaultReference b) {
		setBindingFaultReference(b);
	}

	public BindingFaultReference getBindingFaultReference() {
		// A new object is built on every call from the current property values.
		BindingFaultReferenceImpl b = new BindingFaultReferenceImpl();
		b.setInterfaceFaultReferenceName(getRefName());
		b.setMessageLabel(getMessageLabel());
		return b;
	}

	public void setBindingFaultReference(BindingFaultReference b) {
		setRefName(b.getInterfaceFaultReferenceName());
		setMessageLabel(b.getMessageLabel());
	}

	public QName getRefName() {
		return refName.get();
	}

	public void setRefName(QName query) {
		refName.set(query);
	}

	public String getMessageLabel() {
		return messageLabel.get();
	}

	public void setMessageLabel(String query) {
		messageLabel.set(query);
	}

	public HashVector getPropertyGroups() {
		HashVector result = new HashVector(0);
		return result;
	}

	public String getInstancePrefix() {
		return "BindingFaultReference";
	}
}
