package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/**
 * This is an Interface Fault interface of Web Services Description Language.
 * Further information about WSDL can be found, for example, at 
 * http://www.w3.org/2002/ws/desc/
 */
public interface InterfaceFault extends NestedComponent {
    /**
     * This returns the name of the fault.
     * @return the name of the fault.
     */
   public QName getName();
   /**
    * This returns the message content model.
    * @return the message content model.
    */
   public String getMessageContentModel();
   /**
    * This returns the element declaration. 
    * @return the element declaration.
    * @see ElementDeclaration
    */
   public ElementDeclaration getElementDeclaration();
}
