/*
 * Represents an endpoint with an address, a local name and a binding name. The binding is resolved
 * through the description supplied by setDescription, and the qualified name is built from the
 * namespace of the enclosing description.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Binding;
import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Endpoint;

import java.net.URI;

import javax.xml.namespace.QName;

public class EndpointImpl extends NestedImpl 
									implements Endpoint {
		private URI address;
		private QName bindingName;
		private String name;
		private Description description;
		
		public void setDescription(Description desc) {
			description = desc;
		}
	
		public URI getAddress() {
			return address;
		}
		
		/**
		 * Throws NullPointerException if setDescription was never called. Otherwise the
		 * description's getBinding lookup decides the result.
		 */
		public Binding getBinding() {
			return description.getBinding(bindingName);
		}
		public String getName() {
			return name;
		}
		//setters
			public void setAddress(URI address) {
				this.address= address;
			}
		
			//setter
			public void setBindingName(QName bindingName) {
				this.bindingName = bindingName;
			}
			//setter
			public void setName(String name) {
				this.name = name;
			}
		/**
		 * Returns null when no name is set. Otherwise the namespace and prefix come from walking
		 * the parent links up to the DescriptionImpl, so the parent chain must end there.
		 */
		public QName getQName() {
			QName qName = null;
			if (name != null) {
				String[] nsParts = DescriptionImpl.getNamespaceParts(this);
				qName = new QName(nsParts[0], name.toString(), nsParts[1]);
			}
			return qName; 
		}
		
	}
