package jet.export.relayout.table.imp;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;

/**
 * A row of a table whose groups are removed. Cells spanning down from a row above are added
 * before the row's own cells, so the cells are ordered by their place along the row (x, or y in
 * a horizontal table) when they are read.
 */
class RowContainerImp implements RowContainer {

	private DSTableRow dsrow;

	private Color background;

	private int x, y, width, height;

	protected List cells = new ArrayList();

	private boolean ordered = true;

	public void setDsrow(DSTableRow row) {
		this.dsrow = row;
	}

	public DSTableRow getDSRow() {
		return dsrow;
	}

	public void setBackground(Color color) {
		this.background = color;
	}

	public Color getBackground() {
		return background;
	}

	public void setPosition(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void addCell(CellWrapper cell) {
		cells.add(cell);
		// Any add makes the next read sort again.
		ordered = false;
	}

	/**
	 * No sort is needed here, as sorting keeps the count.
	 */
	public int size() {
		return cells.size();
	}

	public CellWrapper getCell(int index) {
		order();
		return (CellWrapper) cells.get(index);
	}

	/**
	 * Sorts the cells by their place along the row; cells at the same place keep the order they
	 * were added in.
	 */
	protected void order() {
		if (ordered) {
			return;
		}
		// A row without a table parent is taken as vertical and sorted by x.
		final boolean horizontal = dsrow != null && dsrow.getParent() instanceof DSTableObject
				&& ((DSTableObject) dsrow.getParent()).isHorizontal();
		Collections.sort(cells, new Comparator() {
			public int compare(Object a, Object b) {
				CellWrapper c1 = (CellWrapper) a, c2 = (CellWrapper) b;
				// Comparing by subtraction assumes places small enough not to overflow an int.
				return horizontal ? c1.getY() - c2.getY() : c1.getX() - c2.getX();
			}
		});
		ordered = true;
	}
}
