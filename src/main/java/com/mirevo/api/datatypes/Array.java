package com.mirevo.api.datatypes;

/**
 * An array value of the data service: the type code of its items and the Java array that holds
 * them.
 */
public interface Array {
	/**
	 * The type code of the items, not of the array itself.
	 */
	public int getBaseType();

	public Object getArray();
}
