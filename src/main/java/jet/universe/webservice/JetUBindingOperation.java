/*
 * Represents a WSDL 2.0 binding operation as a container whose children are fault references and
 * message references, plus the QName of the interface operation it binds. setBindingOperation
 * wraps each fault reference and message reference of the source in a JetUBindingFaultReference or
 * JetUBindingMessageReference child. getBindingOperation filters the children by type, asks each
 * one for its API form and packs the results into a new BindingOperationImpl. JetUBinding creates
 * these nodes from a binding's operations and calls getBindingOperation when it rebuilds the
 * binding.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingFaultReference;
import com.mirevo.dataservice.api.wsdl20.BindingMessageReference;
import com.mirevo.dataservice.api.wsdl20.BindingOperation;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingFaultReferenceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingMessageReferenceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingOperationImpl;

import java.util.Vector;

import javax.xml.namespace.QName;

import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

/**
 * The universal data model for BindingOperation
 * 
 */
public class JetUBindingOperation extends JetUResourceContainer {
	/**
	 * This field is private, unlike the property fields of the other classes here, so it is
	 * reached only through getRefOperation and setRefOperation.
	 */
	private JetUQName refOperation = new JetUQName(this, "RefOperation");

	private static JRLogger logger = JRLogger
			.getLogger(JetUBindingOperation.class.getName());

	public JetUBindingOperation() {

	}

	public JetUBindingOperation(BindingOperation bo) {
		setBindingOperation(bo);
	}

	public BindingOperation getBindingOperation() {
		// Only the two reference types are collected. Any other child is left out of the result,
		// and each kind keeps its child order.
		Vector temp = this.getChildren();
		Vector bindingFaultReferenceTemp = new Vector();
		Vector bindingMessageReferenceTemp = new Vector();
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i) instanceof JetUBindingFaultReference)
				bindingFaultReferenceTemp
						.add(((JetUBindingFaultReference) temp.get(i))
								.getBindingFaultReference());
			else if (temp.get(i) instanceof JetUBindingMessageReference)
				bindingMessageReferenceTemp
						.add(((JetUBindingMessageReference) temp.get(i))
								.getBindingMessageReference());
		}
		// Each element must be the matching Impl class at run time, or toArray throws
		// ArrayStoreException; the shown converters return new Impl objects.
		BindingFaultReferenceImpl[] bindingFaultReferences = new BindingFaultReferenceImpl[bindingFaultReferenceTemp
				.size()];
		bindingFaultReferenceTemp.toArray(bindingFaultReferences);
		BindingMessageReferenceImpl[] bindingMessageReferences = new BindingMessageReferenceImpl[bindingMessageReferenceTemp
				.size()];
		bindingMessageReferenceTemp.toArray(bindingMessageReferences);

		BindingOperationImpl bo = new BindingOperationImpl();
		bo.setBindingFaultReferences(bindingFaultReferences);
		bo.setBindingMessageReferences(bindingMessageReferences);
		// Only the stored QName is passed on as the reference name; no interface operation object
		// is attached.
		bo.setRefName(getRefOperation());
		return bo;
	}

	public void setBindingOperation(BindingOperation bo) {
		BindingFaultReference[] bindingFaultReferences = bo
				.getBindingFaultReferences();
		// These are appended to any children that already exist; nothing is cleared first.
		for (int i = 0; i < bindingFaultReferences.length; i++)
			this.add(new JetUBindingFaultReference(bindingFaultReferences[i]));
		BindingMessageReference[] bindingMessageReferences = bo
				.getBindingMessageReferences();
		for (int i = 0; i < bindingMessageReferences.length; i++)
			this.add(new JetUBindingMessageReference(
					bindingMessageReferences[i]));
		// A missing interface operation is allowed. In that case the reference name is left as it
		// was.
		InterfaceOperation instanceOf = bo.getInterfaceOperation();
		if (instanceOf != null)
			setRefOperation(instanceOf.getName());
	}

	public QName getRefOperation() {
		return refOperation.get();
	}

	public void setRefOperation(QName query) {
		refOperation.set(query);
	}

	public HashVector getPropertyGroups() {
		HashVector result = new HashVector(0);
		return result;
	}

	public String getInstancePrefix() {
		return "BindingOperation";
	}
}
