/*
 * Holds the properties of one message reference in an interface operation: its direction, message
 * label, content model string and element declaration. The values are only stored and returned.
 * The parent link comes from NestedImpl and is filled when InterfaceOperationImpl receives the
 * reference array.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;
import com.mirevo.dataservice.api.wsdl20.InterfaceMessageReference;

public class InterfaceMessageReferenceImpl extends NestedImpl implements
		InterfaceMessageReference {
	private Direction direction;
	private String messageContentModel;
	private String messageLabel;
	/**
	 * Set separately from the content model; nothing here keeps the two consistent.
	 */
	private ElementDeclaration elementDeclaration;

	public Direction getDirection() {
		return direction;
	}

	public String getMessageContentModel() {
		return messageContentModel;
	}

	public String getMessageLabel() {
		return messageLabel;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public void setMessageContentModel(String messageContentModel) {
		this.messageContentModel = messageContentModel;
	}

	public void setMessageLabel(String messageLabel) {
		this.messageLabel = messageLabel;
	}

	public ElementDeclaration getElementDeclaration() {
		return elementDeclaration;
	}

	public void setElementDeclaration(ElementDeclaration declaration) {
		this.elementDeclaration = declaration;
	}
}
