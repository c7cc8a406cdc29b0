package com.mirevo.dataservice.util;

/**
 * A growable list of int values, such as the row ids of a relation.
 */
public interface IntList {

	void add(int value);

	void addAll(IntList values);

	int get(int index);

	int size();

	boolean isEmpty();

	/**
	 * @return the index of the first occurrence of value, or -1
	 */
	int indexOf(int value);

	/**
	 * Empties the list. Freeing the storage is what close adds on top of this.
	 */
	void clear();

	/**
	 * @return a copy holding exactly size() values
	 */
	int[] getIntArray();

	/**
	 * Frees the storage; the list is empty afterwards.
	 */
	void close();
}
