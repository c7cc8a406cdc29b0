package jet.export.relayout.table.imp;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableRow;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.relayout.table.Tool;

/**
 * A row of a drawn table (see ExpandTable): its place in the table, the background and borders
 * the tool gives its row of the result, and its drawn cells.
 */
class RowImp extends RectInfo implements Row {

	private DSTableRow row;

	private List cells = new ArrayList();

	private int index = 0;

	RowImp(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	/**
	 * Sets the row of the result, and takes its background and the borders of its four sides
	 * (top, left, bottom, right) from the tool.
	 */
	void setRow(DSTableRow row, Tool tool) {
		this.row = row;
		// A row without a result gets no background or borders from the tool.
		if (row == null) {
			return;
		}
		setBackground(tool.getBackGround(row));
		// The tool's arrays run top, left, bottom, right, so index 1 is the left side and index 2
		// the bottom.
		int[] style = tool.getBorderStyle(row);
		int[] width = tool.getBorderWidth(row);
		Color[] color = tool.getBorderColor(row);
		// A side is set only with a style other than 0, a color and a positive width; otherwise it
		// is left as it was.
		if (style[0] != 0 && color[0] != null && width[0] > 0)
			setTopBorder(style[0], width[0], color[0]);
		if (style[1] != 0 && color[1] != null && width[1] > 0)
			setLeftBorder(style[1], width[1], color[1]);
		if (style[2] != 0 && color[2] != null && width[2] > 0)
			setBottomBorder(style[2], width[2], color[2]);
		if (style[3] != 0 && color[3] != null && width[3] > 0)
			setRightBorder(style[3], width[3], color[3]);
	}

	/**
	 * Adds a drawn cell; a placeholder (null) of a cell spanning down from a row above is left out.
	 */
	void addCell(RectCellImp cell) {
		if (cell != null) {
			cell.setParent(this);
			cells.add(cell);
		}
	}

	public DSTableRow getDSRow() {
		return row;
	}

	public boolean hasMoreChild() {
		return index < cells.size();
	}

	public RectCell nextChild() {
		return (RectCell) cells.get(index++);
	}
}
