package com.mirevo.dataservice.api.wsdl20;

/**
 * All WSDL v2.0 components extend this interface. Different 
 * vendors may widen this interface and achieve extension and
 * side by side handling of components in addition to the default
 * set offered in this API.
 */
public interface WSDLComponent {
    
}
