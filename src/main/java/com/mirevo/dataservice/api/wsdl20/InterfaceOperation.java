package com.mirevo.dataservice.api.wsdl20;

import java.net.URI;

import javax.xml.namespace.QName;

/**
* This is an Operation interface of Web Services Description Language.
* Further information about WSDL can be found, for example, at 
* http://www.w3.org/2002/ws/desc/
*/
public interface InterfaceOperation extends NestedComponent {
	
	/**
	 * This function returns the name of this Interface Operation
	 * @return QName
	 */
	QName getName();
	
	/**
	 * This function returns the Message Exchange Pattern of this Interface Operation
	 * as a URI.
	 * @return  URI
	 */
	URI getMessageExchangePattern();
	
	/**
	 * This returns all interface message references for operations.
	 * @return an array containing InterfaceMessageReference objects.
	 */
    InterfaceMessageReference [] getInterfaceMessageReferences();
    
    /**
	 * This returns all InterfaceFaultReferences for operations.
	 * @return an array containing InterfaceFaultReference objects.
	 */
	InterfaceFaultReference[] getInterfaceFaultReferences();
	
	/**
	 * This function returns URIs (hrefs).
	 * @return an array of URIs
	 */
	URI[] getStyle();

}
