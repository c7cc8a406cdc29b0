/*
 * Adapts a Vector to JCollection with an index-based iterator that starts at 0 on each getIterator
 * call.
 */
package com.mirevo.jdbc.obj;

import java.util.Vector;

/**
 * The rows of a table given as a vector.
 */
public class VCollection implements JCollection {
	private Vector vector;

	public VCollection(Vector vector) {
		this.vector = vector;
	}

	public int size() {
		return vector.size();
	}

	public JIterator getIterator() {
		return new JIterator() {
			private int index = 0;

			public boolean hasNext() {
				// The size is read on each call, so elements appended during a pass are still
				// read.
				return index < vector.size();
			}

			public Object next() {
				return vector.elementAt(index++);
			}
		};
	}
}
