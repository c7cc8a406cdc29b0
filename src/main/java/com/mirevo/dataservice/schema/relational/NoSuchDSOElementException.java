package com.mirevo.dataservice.schema.relational;

import jet.dataengine.api.DSException;

/**
 * Thrown when an object is removed from a container that does not hold it.
 */
public class NoSuchDSOElementException extends DSException {
	/**
	 * Takes no argument, so the message never names the missing element.
	 */
	public NoSuchDSOElementException() {
		super("no such element in the container");
	}
}
