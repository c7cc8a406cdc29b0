package com.mirevo.dataservice.api.wsdl20;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * This is an endpoint interface of Web Services Description Language.
 * Further information about WSDL can be found, for example, at 
 * http://www.w3.org/2002/ws/desc/
 */
public interface Endpoint extends NestedComponent {
    
    /**
     * This returns the name of the endpoint.
     * @return name of the endpoint.
     */
    String getName();
    /**
     * This returns the qualified name of the endpoint.
     * @return qualified name of the endpoint.
     */
    QName getQName();
    /**
     * This returns the binding.
     * @return the binding.
     * @see Binding
     */
    Binding getBinding();
    /**
     * This returns the address.
     * @return the address.
     */
    URI getAddress();    
}
