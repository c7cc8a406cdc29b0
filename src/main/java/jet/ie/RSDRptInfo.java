package jet.ie;

/**
 * One index of a result set file: the report set and data set it belongs to, the column it is
 * built on, the index of its parent and its own.
 */
public class RSDRptInfo {
	/**
	 * The fields are final, so an entry read from the file cannot change; the three names may be
	 * null.
	 */
	private final int parentIndex;
	private final String rptSetName;
	private final String dataSetName;
	private final String columnName;
	private final int index;

	public RSDRptInfo(int parentIndex, String rptSetName, String dataSetName, String columnName, int index) {
		this.parentIndex = parentIndex;
		this.rptSetName = rptSetName;
		this.dataSetName = dataSetName;
		this.columnName = columnName;
		this.index = index;
	}

	public int getParentIndex() {
		return parentIndex;
	}

	public String getRptSetName() {
		return rptSetName;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getIndex() {
		return index;
	}
}
