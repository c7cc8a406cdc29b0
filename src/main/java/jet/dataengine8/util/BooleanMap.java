/*
 * Maps int keys to booleans using two vectors kept index-aligned. A key at position n in `keys`
 * pairs with the value at position n in `values`, so every add and remove touches both at the same
 * index.
 */
package jet.dataengine8.util;

import jet.util.IntVector;

public class BooleanMap {

	IntVector keys;

	BooleanVector values;

	public BooleanMap() {
		keys = new IntVector();
		values = new BooleanVector();
	}

	public void putRelation(int key, boolean value) {
		// Appends without looking for the key. A repeated key adds a second pair, and lookups
		// return the value stored first.
		keys.addElement(key);
		values.addElement(value);
	}

	/*
	 * key不存在则返回false
	 */
	public boolean getRelation(int key) {
		int index = keys.indexOf(key);
		if (index == -1)
			return false;
		// Uses the first index of the key, so for duplicates the earliest pair wins.
		return values.elementAt(index);
	}

	public boolean contains(boolean bValue) {
		return values.contains(bValue);
	}

	public boolean containsKey(int key) {
		return keys.contains(key);
	}

	/**
	 * Returns the live vector; changes through it can break the alignment with `keys`.
	 */
	public BooleanVector valueVector() {
		return this.values;
	}

	public IntVector keyVector() {
		return keys;
	}

	public void removeByKey(int key) {
		int index = keys.indexOf(key);
		if (index > -1) {
			keys.removeElementAt(index);
			values.removeElementAt(index);
		}
	}

	public void removeByValue(boolean value) {
		int index = -1;
		index = values.indexOf(value);
		// Looks up the value again after each removal, because indices shift down. For values
		// [true,false,true] with value true, it removes index 0 and then index 1, leaving [false].
		while (index > -1) {
			keys.removeElementAt(index);
			values.removeElementAt(index);
			index = values.indexOf(value);
		}
	}
}
