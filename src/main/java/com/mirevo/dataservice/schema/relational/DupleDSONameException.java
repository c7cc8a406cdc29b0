package com.mirevo.dataservice.schema.relational;

import jet.dataengine.api.DSException;

/**
 * Thrown when an object is added to a container that already holds one of that name.
 */
public class DupleDSONameException extends DSException {
	/**
	 * The message is passed on unchanged as the exception's text.
	 */
	public DupleDSONameException(String message) {
		super(message);
	}
}
