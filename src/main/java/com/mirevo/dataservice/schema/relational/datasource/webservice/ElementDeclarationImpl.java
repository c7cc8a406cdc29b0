/*
 * Holds only the qualified name of an element declaration as a nested WSDL component, set through
 * setName and read back through getName.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;

import javax.xml.namespace.QName;

public class ElementDeclarationImpl extends NestedImpl
		implements ElementDeclaration {

	private QName name;

	public QName getName() {
		return name;
	}
    //setters
	public void setName(QName name) {
		this.name = name;
	}
}
