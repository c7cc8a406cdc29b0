package jet.export.rtf.reLayout;

import java.awt.Color;

import jet.datastream.DSTableCell;

/**
 * ObjectRectInfo, a cell of a table laid out for RTF: its cell of the result, place, size,
 * background and how it takes part in a merge of rows (or of columns in a horizontal table).
 */
public interface ObjectRectInfo {

	/** whether the cell is left out of the row it stands in */
	public boolean isDep();

	public int getX();

	public int getWidth();

	public int getHeight();

	/**
	 * the number of rows the cell covers
	 */
	public int getRowSpan();

	public DSTableCell getTableCell();

	/** the background of the cell, or of its row when the cell has none */
	public Color getCellColor();

	/** whether the cell takes part in a merge */
	public boolean isMergeRow();

	/** whether the cell starts a merge */
	public boolean isFirstMergeRow();
}
