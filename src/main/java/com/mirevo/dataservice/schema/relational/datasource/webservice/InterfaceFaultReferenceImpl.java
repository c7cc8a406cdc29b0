/*
 * Holds an interface fault reference's direction, message label and fault name. The fault itself
 * is resolved by name through the interface two parent levels up.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.InterfaceFault;
import com.mirevo.dataservice.api.wsdl20.InterfaceFaultReference;

import javax.xml.namespace.QName;

public class InterfaceFaultReferenceImpl extends NestedImpl 
									implements InterfaceFaultReference {
	private Direction direction;
	private QName interfaceFaultName;
	private String messageLabel;
	
		public Direction getDirection() {
			return direction;
		}
	
	/**
	 * The parent must be an InterfaceOperationImpl whose own parent is an InterfaceImpl, or a cast
	 * throws. The name lookup itself, including the result for an unset name, is left to
	 * getFromAllInterfaceFaults.
	 */
	public InterfaceFault getInterfaceFault() {
	   	return 
	   	  (((InterfaceImpl) (((InterfaceOperationImpl) this.getParent()).getParent())).getFromAllInterfaceFaults(interfaceFaultName));
	}
	
		public String getMessageLabel(){
			return messageLabel;
		}
		//setters
			public void setDirection(Direction direction) {
				this.direction = direction;
			}
	
			public void setInterfaceFaultName(QName interfaceFaultName) {
				this.interfaceFaultName = interfaceFaultName;
			}
	
			public void setMessageLabel(String messageLabel) {
				this.messageLabel = messageLabel;
			}

}
