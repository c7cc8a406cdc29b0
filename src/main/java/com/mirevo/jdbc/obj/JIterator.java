package com.mirevo.jdbc.obj;

/**
 * Reads the rows of a table of the object data source in turn.
 */
public interface JIterator {
	boolean hasNext();

	/**
	 * Call next only after hasNext returned true; past the end, the iterators of both collections
	 * throw.
	 */
	Object next();
}
