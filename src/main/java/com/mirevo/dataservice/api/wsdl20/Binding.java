package com.mirevo.dataservice.api.wsdl20;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * This is a Binding interface of Web Services Description Language.
 * Further information about WSDL can be found, for example, at 
 * http://www.w3.org/2002/ws/desc/
 */
public interface Binding extends WSDLComponent {

	/**
	 * This returns the name of the binding.
	 * @return qualified name of the binding.
	 */
    QName getName();

    /**
     * Get the associated abstract interface.
     * @return Interface which is connected to this Binding
     */
    Interface getInterface();

    /**
     * The IRI of the alternative binding framework
     * @return the IRI pointing to the alternative binding framework 
     */
    URI getType();
    
    /**
     * This returns all binding faults for operations.
     * @return an array containing all binding faults for operations.
     * @see BindingFault
     */
    BindingFault[] getBindingFaults();
    
    /**
     * This returns all operations of this service.
     * @return an array containing all operations.
     * @see BindingOperation
     */
    BindingOperation[] getBindingOperations();
    
    /**
     * This returns the SOAP version used by the service.
     * @return the SOAP version used by the service.
     */
    String getSoapVersion();
}
