package jet.parameter.definition;

import java.util.Vector;

/**
 * How a parameter's value list is sorted. Sort type 3 sorts by the listed columns; the other
 * types sort by the first display column of the bound column.
 */
public class ValueListSortInfo {

	private int sortType;
	private Vector sortByColumns;

	/**
	 * @param sortByColumns the SortByColumn objects, first the primary key
	 */
	public ValueListSortInfo(int sortType, Vector sortByColumns) {
		this.sortType = sortType;
		// Kept as given, not copied, so later changes to the Vector show through here.
		this.sortByColumns = sortByColumns;
	}

	public int getSortType() {
		return sortType;
	}

	public Vector getSortByColumns() {
		return sortByColumns;
	}
}
