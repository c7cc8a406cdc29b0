package jet.export.relayout.table;

import java.awt.Color;

import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * Tool, what a table layout asks of the format it lays a table out for: which objects and rows
 * are exported, and the background and borders of the cells, each format with its own rules
 * (see the tools of jet.export.relayout.table.imp).
 */
public interface Tool {

	/** whether the object is exported in a table cell */
	public boolean isExport(JRObjectResult object);

	/** whether the object is visible */
	public boolean isVisible(JRObjectResult object);

	/** whether the row is left out of the layout */
	public boolean isCompressRow(DSTableRow row);

	/** sets whether the row is processed at the beginning */
	public void setIsBegin(boolean isBegin);

	/** the background color of the object, or null */
	public Color getBackGround(JRObjectResult object);

	/** the border styles of the top, left, bottom and right sides */
	public int[] getBorderStyle(JRVisiableResult object);

	/** the border widths of the top, left, bottom and right sides */
	public int[] getBorderWidth(JRVisiableResult object);

	/** the border colors of the top, left, bottom and right sides */
	public Color[] getBorderColor(JRVisiableResult object);

	/** the width or height of a cell at pos of the given size, rounded at the resolution */
	public int getRoundWH(int offset, int pos, int size, int resolution);
}
