package com.mirevo.dataservice.api.wsdl20;

/**
 * This is a Binding Message Reference interface of Web Services Description Language.
 * Further information about WSDL can be found, for example, at 
 * http://www.w3.org/2002/ws/desc/
 */
public interface BindingMessageReference extends NestedComponent {
    /**
     * Get the associated interface message reference
     * @return InterfaceMessageReference which is connected to this BindingMessageReference
     */
    public InterfaceMessageReference getInterfaceMessageReference();
    
    /**
     * This returns the name of message label for XML parameters.
     * @return the name of message label for XML parameters.
     */
    public String getMessageLabel();
    
    /**
     * This returns the direction (in / out).
     * @return Direction
     */
    Direction getDirection();
}
