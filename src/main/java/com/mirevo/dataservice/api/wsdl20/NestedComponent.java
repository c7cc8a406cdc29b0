package com.mirevo.dataservice.api.wsdl20;

/**
 * This is an interface which is used to represent nested 
 * WSDL components.
 */

public interface NestedComponent extends WSDLComponent {
    /**
     * The enclosing component this one is nested in.
     */
    WSDLComponent getParent();
}
