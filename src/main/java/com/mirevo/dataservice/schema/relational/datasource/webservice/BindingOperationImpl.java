package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingFaultReference;
import com.mirevo.dataservice.api.wsdl20.BindingMessageReference;
import com.mirevo.dataservice.api.wsdl20.BindingOperation;
import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;

import javax.xml.namespace.QName;

/**
 * A binding operation of a WSDL 2.0 description: it names an interface operation by qualified name
 * and holds the binding's message and fault references, each with this operation as its parent.
 */
public class BindingOperationImpl extends NestedImpl implements BindingOperation {

	private BindingFaultReferenceImpl[] bindingFaultReferences;
	private BindingMessageReferenceImpl[] bindingMessageReferences;
	private QName refName;

	/**
	 * Resolves the operation of the stored name through the parent binding's interface, including
	 * the operations it inherits. Returns null when that interface or the operation is not found.
	 * The parent must be a BindingImpl.
	 */
	public InterfaceOperation getInterfaceOperation() {
		InterfaceOperation operation = null;
		// The cast throws ClassCastException when the parent is not a BindingImpl; with a null
		// parent the getInterface call throws NullPointerException.
		Interface inter = ((BindingImpl) this.getParent()).getInterface();
		if (inter != null) {
			operation = inter.getFromAllInterfaceOperations(refName);
		}
		return operation;
	}

	public BindingMessageReference[] getBindingMessageReferences() {
		// The stored arrays are returned as they are, not copied, and are null until set.
		return this.bindingMessageReferences;
	}

	public BindingFaultReference[] getBindingFaultReferences() {
		return this.bindingFaultReferences;
	}

	/**
	 * Each reference's parent becomes this operation, which it resolves its interface reference
	 * through. A null array throws.
	 */
	public void setBindingFaultReferences(BindingFaultReferenceImpl[] references) {
		this.bindingFaultReferences = references;
		for (int i = 0; i < references.length; i++) {
			references[i].setParent(this);
		}
	}

	/**
	 * Each reference's parent becomes this operation. A null array throws.
	 */
	public void setBindingMessageReferences(BindingMessageReferenceImpl[] references) {
		this.bindingMessageReferences = references;
		for (int i = 0; i < references.length; i++) {
			references[i].setParent(this);
		}
	}

	/**
	 * The name of the interface operation this binding operation binds.
	 */
	public void setRefName(QName name) {
		this.refName = name;
	}
}
