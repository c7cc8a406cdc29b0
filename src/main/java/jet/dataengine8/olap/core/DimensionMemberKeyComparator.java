package jet.dataengine8.olap.core;

import java.util.Comparator;

/**
 * Orders dimension members by their keys, that is in the order they were first seen.
 */
public class DimensionMemberKeyComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		int key0 = ((DimensionMember) arg0).getKey();
		int key1 = ((DimensionMember) arg1).getKey();
		// Compares rather than subtracts, so keys far apart cannot overflow the int result.
		return key0 < key1 ? -1 : (key0 == key1 ? 0 : 1);
	}
}
