package jet.export.rtf.api;

/**
 * A row of a table; its height is in twips.
 */
public interface TableRow {

	/**
	 * Kept with the row; it is written only when the table's getContents runs.
	 */
	void setHeight(int height);

	/** takes the cell's content, the cell is then free to be reused */
	void addCell(TableCell cell);
}
