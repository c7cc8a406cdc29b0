/*
 * Models a binding that owns arrays of faults and operations. When the arrays are set, each child
 * gets this binding as its parent, which is the link the child lookups later cast back through.
 * The interface is resolved by name through the owning Description, so setDescription must be
 * called before getInterface.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Binding;
import com.mirevo.dataservice.api.wsdl20.BindingFault;
import com.mirevo.dataservice.api.wsdl20.BindingOperation;
import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Interface;

import java.net.URI;

import javax.xml.namespace.QName;

public class BindingImpl extends NestedImpl implements Binding {
	private BindingFaultImpl[] bindingFaults;
	private BindingOperationImpl[] bindingOperations;
		private QName interfaceName;
		private URI type;
		private QName name;
		private Description description;
		private String soapVersion;

		public BindingFault[] getBindingFaults() {
			return this.bindingFaults;
		}

		public BindingOperation[] getBindingOperations() {
			return this.bindingOperations;
		}

		/**
		 * Throws NullPointerException if setDescription was never called. If no interface carries
		 * interfaceName, the result is whatever the description returns for a missing name.
		 */
		public Interface getInterface() {
			return description.getInterface(interfaceName);
		}

		public void setDescription(Description desc) {
			description = desc;
		}

		public QName getName() {
			return name;
		}

		public URI getType() {
			return type;
		}
		public void setName(QName name){
			this.name = name;
		}
		/**
		 * The parent link set here is what BindingFaultImpl.getInterfaceFault casts back to
		 * BindingImpl. A null array is stored first and then throws NullPointerException in the
		 * loop.
		 */
		public void setBindingFaults(BindingFaultImpl[] bindingFaults){
			this.bindingFaults = bindingFaults;
			for (int i = 0; i < bindingFaults.length; i++) {
				bindingFaults[i].setParent(this);
			}
		}

		/**
		 * Each operation receives this binding as its parent. As with faults, a null array is
		 * assigned and then throws inside the loop.
		 */
		public void setBindingOperations(BindingOperationImpl[] operations) {
			this.bindingOperations = operations;
			for (int i = 0; i < operations.length; i++) {
				operations[i].setParent(this);
			}
		}

		public void setInterfaceName(QName name){
			interfaceName = name;
		}
		public void setType(URI type){
			this.type = type;
		}
		public void setSoapVersion(String soapVersion) {
			this.soapVersion= soapVersion;
		}
		public String getSoapVersion() {
			return soapVersion;
		}
}
