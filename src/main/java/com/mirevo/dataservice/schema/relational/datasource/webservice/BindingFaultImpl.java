/*
 * Holds a binding fault's interface-fault name and resolves it on demand against the interface of
 * the binding that owns it.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingFault;
import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.InterfaceFault;

import javax.xml.namespace.QName;

public class BindingFaultImpl extends NestedImpl implements BindingFault {

	private QName interfaceFaultName;

	// setters
	public void setInterfaceFaultName(QName fault) {
		this.interfaceFaultName = fault;
	}

	/**
	 * The parent must be a BindingImpl, or the cast throws. The method returns null when that
	 * binding cannot resolve its interface. Otherwise the name match is delegated to
	 * getFromAllInterfaceFaults.
	 */
	public InterfaceFault getInterfaceFault() {
		InterfaceFault inf = null;
		Interface inter = ((BindingImpl) this.getParent()).getInterface();
		if (inter != null) {
			inf = inter.getFromAllInterfaceFaults(interfaceFaultName);
		}
		return inf;
	}
	
}
