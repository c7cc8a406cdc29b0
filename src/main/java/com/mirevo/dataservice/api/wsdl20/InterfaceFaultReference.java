package com.mirevo.dataservice.api.wsdl20;

/**
 * This is an Interface Fault Reference interface of Web Services Description Language.
 * Further information about WSDL can be found, for example, at 
 * http://www.w3.org/2002/ws/desc/
 */
public interface InterfaceFaultReference extends NestedComponent {
    /**
     * This returns the interface fault for this reference.
     * @return the interface fault for this reference.
     * @see InterfaceFault
     */
   public InterfaceFault getInterfaceFault();
   /**
    * This returns the message lable of the reference.
    * @return the message lable of the reference.
    */
   public String getMessageLabel();
   /**
    * This returns the direction.
    * @see Direction
    * @return the direction.
    */
   public Direction getDirection();
}
