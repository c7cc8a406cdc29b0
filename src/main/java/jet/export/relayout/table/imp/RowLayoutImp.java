package jet.export.relayout.table.imp;

import java.util.List;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.Tool;
import jet.export.util.Cache;

/**
 * A row of a table whose groups are removed, which turns its cells into the cells of a drawn
 * table. The cells that span down from a row above stand in the row as placeholders (invalid
 * cells) and are drawn by the row that holds the real cell.
 */
class RowLayoutImp extends RowContainerImp implements RowLayout {

	private Cache cache;

	private Tool tool;

	/**
	 * Empty until produceCells; calling getRectCell before it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private RectCellImp[] rectCells = new RectCellImp[0];

	RowLayoutImp(Cache cache, Tool tool) {
		this.cache = cache;
		this.tool = tool;
	}

	public void produceCells(boolean autoExpands) {
		order();
		// One slot per cell, placeholders included, so a drawn cell keeps the index of its wrapper
		// and placeholder slots stay null.
		rectCells = new RectCellImp[size()];
		for (int i = 0; i < rectCells.length; i++) {
			CellWrapper wrapper = getCell(i);
			if (!wrapper.isValid()) {
				continue;
			}
			RectCellImp rect = wrapper.toRectCell();
			List children = wrapper.getChildren();
			for (int k = 0; children != null && k < children.size(); k++) {
				JRObjectResult child = (JRObjectResult) children.get(k);
				if (tool.isVisible(child)) {
					// Expanded only when autoExpands is on and the text field reaches past the
					// cell.
					rect.addContent(child, autoExpands && isBeyond(child, rect));
				}
			}
			rectCells[i] = rect;
		}
	}

	/**
	 * Whether the object is a text field reaching beyond its cell, so it is drawn expanded.
	 */
	private boolean isBeyond(JRObjectResult child, RectCellImp rect) {
		if (!(child instanceof DSField) || !cache.isTextField((DSField) child)) {
			return false;
		}
		JRVisiableResult v = (JRVisiableResult) child;
		// The object's place is relative to the cell, so any part left of or above 0 lies outside
		// it.
		return v.getX() < 0 || v.getY() < 0 || v.getX() + v.getWidth() > rect.getWidth()
				|| v.getY() + v.getHeight() > rect.getHeight();
	}

	/**
	 * The drawn cell at index, or null for a placeholder of a cell spanning down from a row above.
	 */
	public RectCellImp getRectCell(int index) {
		return rectCells[index];
	}
}
