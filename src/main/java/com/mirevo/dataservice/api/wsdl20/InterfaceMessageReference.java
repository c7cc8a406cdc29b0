package com.mirevo.dataservice.api.wsdl20;

/**
 * This is an Interface Message Reference interface of Web Services Description Language.
 * Further information about WSDL can be found, for example, at 
 * http://www.w3.org/2002/ws/desc/
 * 
 */

public interface InterfaceMessageReference extends  NestedComponent {
    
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
    /**
     * This returns the message content model.
     * @return the message content model - usually an element 
     * attribute or a type attribute.
     */
    public String getMessageContentModel();
    
    /**
     * This function returns the element declaration. 
     * @return ElementDeclaration
     * @see ElementDeclaration
     */
    public ElementDeclaration getElementDeclaration();
    
    
    
}
