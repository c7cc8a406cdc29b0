package jet.export.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.datastream.DSPage;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelToolkit;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;

/**
 * Lays objects placed freely in an area out as a table: the edges of the objects split the area
 * into rows and columns, each object takes the cell at its top left corner and spans the rows and
 * columns it covers, and every place no object covers is an empty cell. Cells are kept under
 * ExcelToolkit.createKey(row, column).
 */
public class CalculatedTableMaker {

	/** edges closer than this (in report units) are taken as one */
	private int tolerance;

	private int[] rowHeights = new int[0];

	private int[] columnWidths = new int[0];

	private Hashtable tableCells = new Hashtable();

	public CalculatedTableMaker(int tolerance) {
		this.tolerance = tolerance;
	}

	public int[] getRowHeights() {
		return rowHeights;
	}

	public int[] getColumnWidths() {
		return columnWidths;
	}

	/** the cells, under ExcelToolkit.createKey(row, column) as Long */
	public Hashtable getTableCells() {
		return tableCells;
	}

	/**
	 * Lays the visible objects of a container out in the area.
	 */
	public void calculateTable(Vector items, ParentInfo parent) {
		List boxes = new ArrayList();
		// A null vector gives no boxes. The area then becomes one empty cell, or no cell when it
		// has no width or height.
		for (int i = 0; items != null && i < items.size(); i++) {
			Object o = items.elementAt(i);
			if (!(o instanceof JRObjectResult)) {
				continue;
			}
			JRObjectResult r = ExportUtil.getRealObject((JRObjectResult) o);
			if (!(r instanceof JRVisiableResult) || !isVisible((JRVisiableResult) r)) {
				continue;
			}
			JRVisiableResult v = (JRVisiableResult) r;
			boxes.add(new Box(r, parent.getX() + v.getX(), parent.getY() + localY(v, parent.getStartY()),
					v.getWidth(), v.getHeight()));
		}
		layout(boxes, parent.getWidth(), parent.getHeight());
	}

	/**
	 * Lays the cells of a table object out, each cell (a TableCellWrap) at its place in its row.
	 * 
	 * @param startY
	 *            the start of the table on its page; the rows' places are relative to the table
	 */
	public void calculateTable(DSTableObject table, int startY, Cache cache) {
		List boxes = new ArrayList();
		VisibleRowTable rows = VisibleRowTable.getInstance(table, cache, VisibleRowTable.HTML);
		while (rows.hasMoreChild()) {
			LogicObj obj = rows.nextChild();
			// Only objects of type 0 are taken, as LogicRow; the others are skipped.
			if (obj.getType() != 0) {
				continue;
			}
			LogicRow row = (LogicRow) obj;
			while (row.hasMoreChild()) {
				TableCellWrap cell = row.nextChild();
				boxes.add(new Box(cell, row.getX() + cell.getX(), row.getY() + cell.getY(),
						cell.getWidth(), cell.getHeight()));
			}
		}
		layout(boxes, table.getWidth(), table.getHeight());
	}

	private static boolean isVisible(JRVisiableResult v) {
		if (v.getPropertyByName("Invisible") != null && CCUtil.getBooleanPropertyByName(v, "Invisible")) {
			return false;
		}
		return v.getWidth() > 0 && v.getHeight() > 0;
	}

	/**
	 * The place of the object in its container: children of a page and tables use their own y,
	 * other objects of a container laid across pages are taken from its start.
	 */
	private static int localY(JRVisiableResult v, int startY) {
		if (v.getParent() instanceof DSPage || v instanceof DSTable || v.getStartYPos() != 0) {
			return v.getY();
		}
		return v.getY() - startY;
	}

	private void layout(List boxes, int width, int height) {
		int[] xs = splits(boxes, true, width);
		int[] ys = splits(boxes, false, height);
		columnWidths = sizes(xs);
		rowHeights = sizes(ys);
		// Each layout replaces the cells and sizes of the call before.
		tableCells = new Hashtable();
		boolean[][] used = new boolean[rowHeights.length][columnWidths.length];

		// objects are placed from the top, left to right; an object overlapping one placed before
		// cannot stand in a table and is left out
		Box[] sorted = (Box[]) boxes.toArray(new Box[boxes.size()]);
		Arrays.sort(sorted);
		for (int i = 0; i < sorted.length; i++) {
			Box b = sorted[i];
			// An object thinner than the tolerance snaps both its edges to one index, so the span
			// is forced to at least one row or column. With edges 0, 10 and 20, an object at y 10
			// of height 2 gets r0 1 and r1 2.
			int r0 = index(ys, b.y), r1 = Math.max(index(ys, b.y + b.h), r0 + 1);
			int c0 = index(xs, b.x), c1 = Math.max(index(xs, b.x + b.w), c0 + 1);
			r1 = Math.min(r1, rowHeights.length);
			c1 = Math.min(c1, columnWidths.length);
			// r0 equals r1 after the clamp when an object starts at the last edge, and such an
			// object gets no cell.
			if (r0 >= r1 || c0 >= c1 || isUsed(used, r0, r1, c0, c1)) {
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "An overlapping object is left out of the table: " + b.object);
				}
				continue;
			}
			for (int r = r0; r < r1; r++) {
				for (int c = c0; c < c1; c++) {
					used[r][c] = true;
				}
			}
			// The spans count the extra rows and columns, so an object taking one cell is stored
			// with 0 and 0.
			tableCells.put(new Long(ExcelToolkit.createKey(r0, c0)), new TableCell(b.object, r1 - r0 - 1, c1 - c0 - 1));
		}
		// Every uncovered grid place gets an empty cell. Each place is then either a key of its
		// own or lies inside the span of a cell kept at that span's top left.
		for (int r = 0; r < rowHeights.length; r++) {
			for (int c = 0; c < columnWidths.length; c++) {
				if (!used[r][c]) {
					tableCells.put(new Long(ExcelToolkit.createKey(r, c)), new TableCell(null, 0, 0));
				}
			}
		}
	}

	private static boolean isUsed(boolean[][] used, int r0, int r1, int c0, int c1) {
		for (int r = r0; r < r1; r++) {
			for (int c = c0; c < c1; c++) {
				if (used[r][c]) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The edges along one axis, from 0 to the size of the area (or the farthest edge of an
	 * object), those closer than the tolerance taken as one.
	 */
	private int[] splits(List boxes, boolean horizontal, int size) {
		TreeSet set = new TreeSet();
		// 0 is always an edge, and negative positions are raised to 0. The far end is the area's
		// size or the farthest object edge, whichever is larger.
		set.add(new Integer(0));
		int end = size;
		for (int i = 0; i < boxes.size(); i++) {
			Box b = (Box) boxes.get(i);
			int start = horizontal ? b.x : b.y;
			int stop = start + (horizontal ? b.w : b.h);
			set.add(new Integer(Math.max(start, 0)));
			set.add(new Integer(Math.max(stop, 0)));
			end = Math.max(end, stop);
		}
		set.add(new Integer(end));
		List edges = new ArrayList();
		Object[] all = set.toArray();
		for (int i = 0; i < all.length; i++) {
			int e = ((Integer) all[i]).intValue();
			// Each edge is compared with the last edge kept, not with the raw edge before it, so a
			// run of near edges collapses into its first one. With tolerance 2, the edges 0, 1, 2
			// and 3 become 0 and 3.
			if (edges.size() == 0 || e - ((Integer) edges.get(edges.size() - 1)).intValue() > tolerance) {
				edges.add(new Integer(e));
			}
		}
		int[] result = new int[edges.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) edges.get(i)).intValue();
		}
		return result;
	}

	private static int[] sizes(int[] edges) {
		// Fewer than two edges give no rows or columns.
		int[] sizes = new int[Math.max(edges.length - 1, 0)];
		for (int i = 0; i < sizes.length; i++) {
			sizes[i] = edges[i + 1] - edges[i];
		}
		return sizes;
	}

	/** the index of the edge nearest to the position */
	private static int index(int[] edges, int position) {
		int best = 0;
		for (int i = 1; i < edges.length; i++) {
			// The strict comparison gives a position halfway between two edges to the lower edge.
			if (Math.abs(edges[i] - position) < Math.abs(edges[best] - position)) {
				best = i;
			}
		}
		return best;
	}

	/** an object and its box in the area */
	private static class Box implements Comparable {
		Object object;
		int x, y, w, h;

		Box(Object object, int x, int y, int w, int h) {
			this.object = object;
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		public int compareTo(Object o) {
			Box b = (Box) o;
			// Objects sort by top, then by left, so where boxes overlap the one placed first keeps
			// the cells.
			return y != b.y ? y - b.y : x - b.x;
		}
	}
}
