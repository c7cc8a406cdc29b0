package jet.export.relayout.table.imp;

import java.awt.Color;

import jet.datastream.DSTableRow;

/**
 * A row of a table whose groups are removed (see RemoveGroupTool): its row of the result, place,
 * size, background and the cells it holds, those spanning down from rows above included.
 */
interface RowContainer {

	void setDsrow(DSTableRow row);

	DSTableRow getDSRow();

	void setBackground(Color color);

	Color getBackground();

	void setPosition(int x, int y, int width, int height);

	int getX();

	int getY();

	int getWidth();

	int getHeight();

	/**
	 * Cells may be added in any order; getCell reads them sorted.
	 */
	void addCell(CellWrapper cell);

	/** the number of cells */
	int size();

	/** the cell at index, in the order of the cells' places along the row */
	CellWrapper getCell(int index);
}
