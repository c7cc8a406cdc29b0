package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/**
 * This is a Binding Fault Reference interface of Web Services Description Language.
 * Further information about WSDL can be found, for example, at 
 * http://www.w3.org/2002/ws/desc/
 */
public interface BindingFaultReference extends NestedComponent {
    /**
     * Get the associated interface fault reference.
     * @return InterfaceFaultReference which is connected to this BindingFaultReference
     */
    InterfaceFaultReference getInterfaceFaultReference();
    /**
     * This returns the name of the interface fault this refers to.
     * @return the name of the interface fault this refers to.
     */
    QName getInterfaceFaultReferenceName();
    /**
     * This returns the name of message label for XML parameters.
     * @return the name of message label for XML parameters.
     */
    String getMessageLabel();
}
