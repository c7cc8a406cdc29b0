package com.mirevo.dataservice.api.wsdl20;

/**
 * This is a Binding Fault interface of Web Services Description Language.
 * Further information about WSDL can be found, for example, at 
 * http://www.w3.org/2002/ws/desc/
 */
public interface BindingFault extends NestedComponent {
    /**
     * This returns the interface fault.
     * @return the interface fault.
     * @see InterfaceFault
     */
   public InterfaceFault getInterfaceFault();
}
