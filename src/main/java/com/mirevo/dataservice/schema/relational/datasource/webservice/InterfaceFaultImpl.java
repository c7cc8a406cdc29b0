/*
 * Acts as a plain holder of an interface fault's qualified name, message content model and element
 * declaration. getName is the value that BindingFaultReferenceImpl compares against when matching.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;
import com.mirevo.dataservice.api.wsdl20.InterfaceFault;

import javax.xml.namespace.QName;

public class InterfaceFaultImpl extends NestedImpl 
									implements InterfaceFault{
	private QName name;
	/**
	 * This field is package-private, unlike its neighbours, so other classes in this package can
	 * read it directly.
	 */
	String messageContentModel;
	private ElementDeclaration elementDeclaration;
	
	//setter
	public void setMessageContentModel(String messageContentModel) {
		this.messageContentModel= messageContentModel;
	}

	public String getMessageContentModel() {
		return messageContentModel;
	}
		//setter
		public void setName(QName name) {
			this.name = name;
		}
	
		public QName getName() {
			return name;
		}

	public ElementDeclaration getElementDeclaration() {
		return elementDeclaration;
	}

		public void setElementDeclaration(ElementDeclaration elementDeclaration) {
			this.elementDeclaration = elementDeclaration;
		}
}
