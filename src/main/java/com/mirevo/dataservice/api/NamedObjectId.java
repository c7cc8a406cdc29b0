package com.mirevo.dataservice.api;

/**
 * The id of a named object: a number that no other id of the process has.
 */
public final class NamedObjectId {
	private static long next = 0;

	private final long id;

	public NamedObjectId() {
		// The class lock keeps two threads from taking the same number. The first id is 1.
		synchronized (NamedObjectId.class) {
			id = ++next;
		}
	}

	public boolean equals(Object o) {
		return o instanceof NamedObjectId && ((NamedObjectId) o).id == id;
	}

	public int hashCode() {
		// Folds the high 32 bits into the low ones, as Long.hashCode does.
		return (int) (id ^ (id >>> 32));
	}

	public String toString() {
		return "DSO#" + id;
	}
}
