/*
 * Orders dimension members by the value in one attribute slot, putting nulls before any value and
 * otherwise using the values' natural compareTo.
 */
package jet.dataengine8.olap.core;

import java.util.Comparator;

public class DimensionMemberComparator implements Comparator {
	private final int index;

	private final int type;

	public DimensionMemberComparator(int index, int type) {
		super();
		this.index = index;
		this.type = type;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		DimensionMember member0, member1;
		Object key0, key1;
		member0 = (DimensionMember) arg0;
		member1 = (DimensionMember) arg1;

		key0 = member0.getValue(index);
		key1 = member1.getValue(index);

		// Two nulls compare as 0.
		if (key0 == null) {
			return key1 == null ? 0 : -1;
		}
		if (key1 == null) {
			return 1;
		}

		// Non-null values must be mutually Comparable, or the cast fails.
		return ((Comparable) key0).compareTo(key1);
	}

}
