package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/**
 * This is a Service interface of Web Services Description Language.
 * Further information about WSDL can be found, for example, at 
 * http://www.w3.org/2002/ws/desc/
 */
public interface Service extends WSDLComponent {
	
	/**
	 * This returns the name of the data service.
	 * @return qualified name of the data service.
	 */
    QName getName();

    /**
     * Get the associated abstract interface.
     * @return Interface which is connected to Service
     * @see Interface
     */
    Interface getInterface();
    
    /**
     * This returns all endpoints for this service.
     * @return an array containing Endpoint objects.
     * @see Endpoint
     */
    Endpoint[] getEndpoints();
    
    /**
     * This returns an Endpoint object by given name
     * @param endpointName is name of the desired Endpoint object.
     * @return an Endpoint object
     */
    Endpoint getEndpoint(String endpointName);
}
