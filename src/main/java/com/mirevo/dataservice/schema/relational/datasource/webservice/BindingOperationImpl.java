package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingFaultReference;
import com.mirevo.dataservice.api.wsdl20.BindingMessageReference;
import com.mirevo.dataservice.api.wsdl20.BindingOperation;
import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;

import javax.xml.namespace.QName;

public class BindingOperationImpl extends NestedImpl implements BindingOperation {

	private QName refName;
	private BindingFaultReferenceImpl[] bindingFaultReferences;
	private BindingMessageReferenceImpl[] bindingMessageReferences;

	public void setRefName(QName refName) {
		this.refName = refName;
	}

	/**
	 * Resolves the operation's name through the parent binding's interface, with the operations
	 * it extends. Returns null when that interface or the operation is not found. The parent must
	 * be a BindingImpl.
	 */
	public InterfaceOperation getInterfaceOperation() {
		InterfaceOperation io = null;
		Interface inter = ((BindingImpl) this.getParent()).getInterface();
		if (inter != null) {
			io = inter.getFromAllInterfaceOperations(refName);
		}
		return io;
	}

	public BindingMessageReference[] getBindingMessageReferences() {
		return bindingMessageReferences;
	}

	public BindingFaultReference[] getBindingFaultReferences() {
		return bindingFaultReferences;
	}

	/**
	 * Each reference's parent becomes this operation, which the references cast back to.
	 */
	public void setBindingMessageReferences(BindingMessageReferenceImpl[] references) {
		this.bindingMessageReferences = references;
		for (int i = 0; i < references.length; i++) {
			references[i].setParent(this);
		}
	}

	public void setBindingFaultReferences(BindingFaultReferenceImpl[] references) {
		this.bindingFaultReferences = references;
		for (int i = 0; i < references.length; i++) {
			references[i].setParent(this);
		}
	}
}
