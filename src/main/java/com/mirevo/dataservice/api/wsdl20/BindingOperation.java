package com.mirevo.dataservice.api.wsdl20;

/**
 * This is a Binding Operation interface of Web Services Description Language.
 * Further information about WSDL can be found, for example, at 
 * http://www.w3.org/2002/ws/desc/
 */
public interface BindingOperation extends NestedComponent {
    /**
     * Get the associated interface operation.
     * @return InterfaceOperation which is connected to this BindingOperation
     */
   public InterfaceOperation getInterfaceOperation();

   /**
    * This returns all binding message references for operations.
    * @return an array containing BindingMessageReference objects
    */
       public BindingMessageReference[] getBindingMessageReferences();
       
       /**
        * This returns all InterfaceFaultReferences for operations.
        * @return an array containing BindingFaultReference objects
        */
   public BindingFaultReference[] getBindingFaultReferences();
}
