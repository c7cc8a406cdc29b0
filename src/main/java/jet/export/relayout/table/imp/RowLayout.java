package jet.export.relayout.table.imp;

/**
 * A row container that turns its cells into the cells of a drawn table (see ExpandTable).
 */
interface RowLayout extends RowContainer {

	/**
	 * Makes the drawn cells of the row from its valid cells.
	 * 
	 * @param autoExpands
	 *            whether a text field larger than its cell is drawn beyond the cell
	 */
	void produceCells(boolean autoExpands);

	/** the drawn cell at index, after produceCells */
	RectCellImp getRectCell(int index);
}
