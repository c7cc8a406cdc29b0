/*
 * Holds a WSDL 2.0 binding message reference as a message label and a direction stored as text.
 * setBindingMessageReference stores the Direction's toString form. getBindingMessageReference
 * turns that text back into a Direction through Direction.getDirection and then builds a new
 * BindingMessageReferenceImpl. A round trip therefore needs getDirection to accept the text that
 * toString produced.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingMessageReference;
import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingMessageReferenceImpl;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

/**
 * The universal data model for BindingMessageReference
 * 
 */
public class JetUBindingMessageReference extends JetObject {

	public JetString direction = new JetString(this, "Direction");
	public JetString messageLabel = new JetString(this, "MessageLable");

	private static JRLogger logger = JRLogger
			.getLogger(JetUBindingMessageReference.class.getName());

	public JetUBindingMessageReference() {
	}

	public JetUBindingMessageReference(BindingMessageReference bf) {
		setBindingMessageReference(bf);
	}

	public BindingMessageReference getBindingMessageReference() {

		// This local shadows the direction field and converts the stored text before the impl is
		// created.
		Direction direction = Direction.getDirection(getDirection());
		BindingMessageReferenceImpl bindingMessageReference = new BindingMessageReferenceImpl();
		bindingMessageReference.setMessageLabel(getMassageLabel());
		bindingMessageReference.setDirection(direction);
		return bindingMessageReference;
	}

	public void setBindingMessageReference(BindingMessageReference bf) {
		setMassageLabel(bf.getMessageLabel());
		// bf.getDirection() must be non-null, since toString is called on it.
		setDirection(bf.getDirection().toString());
	}

	public String getDirection() {
		return direction.get();
	}

	public void setDirection(String query) {
		direction.set(query);
	}

	public String getMassageLabel() {
		return messageLabel.get();
	}

	public void setMassageLabel(String query) {
		messageLabel.set(query);
	}

	public HashVector getPropertyGroups() {
		HashVector result = new HashVector(0);
		return result;
	}

	public String getInstancePrefix() {
		return "BindingMassageReference";
	}
}
