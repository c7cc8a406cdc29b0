/*
 * Links a binding message reference to the interface message reference that has the same message
 * label. The lookup runs in the interface operation of the parent binding operation; direction and
 * label are otherwise plain stored properties.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.BindingMessageReference;
import com.mirevo.dataservice.api.wsdl20.BindingOperation;
import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.InterfaceMessageReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;

public class BindingMessageReferenceImpl extends NestedImpl
		implements BindingMessageReference {
	private Direction direction = null;
	private String messageLabel =null;

	/**
	 * The parent must implement BindingOperation, and its interface operation is fetched before
	 * the label is checked. The method returns null when that operation or the label is null, or
	 * when no label matches. Otherwise the first match in array order wins.
	 */
	public InterfaceMessageReference getInterfaceMessageReference() {
		InterfaceMessageReference iMessageRef = null;
		InterfaceOperation iOperation = ((BindingOperation) getParent())
				.getInterfaceOperation();
		if (iOperation!=null) {
			String label = null;
			if (messageLabel!=null) {
				label = messageLabel;
			}
			if (label!=null) {
				InterfaceMessageReference[] iMessageReferences = iOperation.getInterfaceMessageReferences();
				for (int i = 0; i < iMessageReferences.length; i++) {
					InterfaceMessageReference iMessageReference = iMessageReferences[i];
					if (label.equals(iMessageReference.getMessageLabel())) {
						iMessageRef = iMessageReference;
						break;
					}
				}
			}
		}
		return iMessageRef;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setMessageLabel(String messageLabel) {
		this.messageLabel = messageLabel;
	}

	public String getMessageLabel() {
		return messageLabel;
	}
}
