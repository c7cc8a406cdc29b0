package com.mirevo.jdbc.obj;

/**
 * The rows of a table of the object data source.
 */
public interface JCollection {
	int size();

	/**
	 * CCollection and VCollection start a fresh iterator at the first row on every call.
	 */
	JIterator getIterator();
}
