package jet.parameter.definition;

/**
 * A column that a parameter's value list is sorted by, with the sort type.
 */
public class SortByColumn {

	private int sortType;
	private String sortByColumn;

	/**
	 * Stored as given; nothing here checks the sort type.
	 */
	public SortByColumn(int sortType, String sortByColumn) {
		this.sortType = sortType;
		this.sortByColumn = sortByColumn;
	}

	public int getSortType() {
		return sortType;
	}

	public String getSortByColumn() {
		return sortByColumn;
	}
}
