/*
 * Adapts a Collection to JCollection; each getIterator call starts a fresh iterator over the
 * collection.
 */
package com.mirevo.jdbc.obj;

import java.util.Collection;
import java.util.Iterator;

/**
 * The rows of a table given as a collection.
 */
public class CCollection implements JCollection {
	private Collection collection;

	public CCollection(Collection collection) {
		this.collection = collection;
	}

	public int size() {
		return collection.size();
	}

	public JIterator getIterator() {
		final Iterator it = collection.iterator();
		return new JIterator() {
			public boolean hasNext() {
				return it.hasNext();
			}

			public Object next() {
				// Past the end, this throws whatever the collection's iterator throws, which is
				// NoSuchElementException by contract.
				return it.next();
			}
		};
	}
}
