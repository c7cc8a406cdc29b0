package com.mirevo.common;

/**
 * An object that carries an identifier unique among all objects.
 */
public interface UniqueIdentifiable {
	/**
	 * Compare identifiers with equals, which compares the wrapped values.
	 */
	public UUID getUuid();
}
