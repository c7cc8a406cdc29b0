package jet.dataengine.groupengine.group;

import jet.connect.DbValue;

/**
 * The sort key of one record: its values of the sort columns.
 */
class Key {
	DbValue[] values;

	/**
	 * Compares this key with another one column by column; flags[i] set means column i is sorted
	 * descending. Gives -1, 0 or 1.
	 */
	int compare(Key other, boolean[] flags) {
		// Both keys must have at least values.length values.
		for (int i = 0; i < values.length; i++) {
			int c = values[i].compareTo(other.values[i]);
			if (c != 0) {
				// The result is cut to -1 or 1 before a descending column flips it; null flags, or
				// a column past flags.length, sort ascending.
				c = c < 0 ? -1 : 1;
				return (flags != null && i < flags.length && flags[i]) ? -c : c;
			}
		}
		return 0;
	}
}
