package jet.dataengine.api.dbbuffer;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;

/**
 * Tells whether two records of two record models hold the same values in the columns the two
 * models share (by name). Two null values are equal.
 */
public class RecordComparator {
	private final int[] firstIndexes;
	private final int[] secondIndexes;

	/**
	 * The pairs are found once, so equal() walks only the shared columns. A column of first whose
	 * name second lacks is left out. A name repeated in first gives a pair for each.
	 */
	public RecordComparator(JRecordModel first, JRecordModel second) {
		List pairs = new ArrayList();
		for (int i = 0; i < first.countColumns(); i++) {
			int j = second.indexOfCell(first.getColDesc(i).getColName());
			if (j >= 0) {
				pairs.add(new int[] { i, j });
			}
		}
		firstIndexes = new int[pairs.size()];
		secondIndexes = new int[pairs.size()];
		for (int k = 0; k < firstIndexes.length; k++) {
			firstIndexes[k] = ((int[]) pairs.get(k))[0];
			secondIndexes[k] = ((int[]) pairs.get(k))[1];
		}
	}

	/**
	 * Tells whether two records are equal in the shared columns; a missing record equals none.
	 */
	public boolean equal(JRecord first, JRecord second) {
		if (first == null || second == null) {
			return false;
		}
		for (int k = 0; k < firstIndexes.length; k++) {
			DbValue a = first.getCell(firstIndexes[k]);
			DbValue b = second.getCell(secondIndexes[k]);
			// Nulls are tested before equals, so two nulls count as equal and a null never equals
			// a value.
			if (a.isNull() || b.isNull()) {
				if (a.isNull() != b.isNull()) {
					return false;
				}
			} else if (!a.equals(b)) {
				return false;
			}
		}
		return true;
	}
}
