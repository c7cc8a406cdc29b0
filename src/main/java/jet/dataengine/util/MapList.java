package jet.dataengine.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A map that keeps its entries in the order they were put, so its keys and values can also be
 * read as a list.
 */
public class MapList extends LinkedHashMap {

	/**
	 * Tells whether an entry has the given key.
	 */
	public boolean contains(String key) {
		// Same as containsKey.
		return containsKey(key);
	}

	/**
	 * Copies the values, in order, into an array (a new one when the given one is too small).
	 */
	public Object[] toArray(Object[] array) {
		// The values come in insertion order; when array has room to spare, the slot after the
		// last value is set to null, as Collection.toArray does.
		return new ArrayList(values()).toArray(array);
	}
}
