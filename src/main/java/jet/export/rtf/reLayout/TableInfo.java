package jet.export.rtf.reLayout;

/**
 * TableInfo, a table laid out for RTF: its rows, and the cells of each row.
 */
public interface TableInfo {

	public int getRowNumber();

	/** the number of cells of the row */
	public int getColNum(int row);

	/**
	 * col runs up to getColNum(row), which is given for each row separately.
	 */
	public ObjectRectInfo getCell(int row, int col);

	public int getRowHeight(int row);
}
