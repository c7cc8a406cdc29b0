package jet.export.rtf;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;

/**
 * Lays a crosstab's grid out as a plain table: a row for each grid row and a cell for each grid
 * column, so that a grid spanning rows or columns covers several cells, merged. Column widths and
 * row heights (report units) come from the bounds of the grids that start and end at them.
 */
class CTLayoutManager {
	private DSCrossTab crossTab;
	private Hashtable rows = new Hashtable();

	CTLayoutManager(DSCrossTab crossTab) {
		this.crossTab = crossTab;
	}

	/** rows by index (Integer from 0), each a CrossTableRow */
	Hashtable getRows() {
		return rows;
	}

	void manageLayout() {
		rows.clear();
		Vector gridRows = crossTab.getGridInfos();
		Vector grids = new Vector();
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		// A null grid list leaves the rows empty.
		for (int i = 0; gridRows != null && i < gridRows.size(); i++) {
			Vector row = (Vector) gridRows.get(i);
			for (int j = 0; j < row.size(); j++) {
				CTGridInfo g = (CTGridInfo) row.get(j);
				grids.add(g);
				minX = Math.min(minX, g.xCoord);
				minY = Math.min(minY, g.yCoord);
			}
		}
		if (grids.isEmpty()) {
			return;
		}
		// A part of a split crosstab may start at any grid place: places count from its first.
		int cols = 0, rowCount = 0;
		for (int i = 0; i < grids.size(); i++) {
			CTGridInfo g = (CTGridInfo) grids.get(i);
			// A span below 1 counts as 1, so every grid covers at least one place. E.g. with minX
			// 2, a grid at xCoord 5 spanning 3 columns needs 6 columns.
			cols = Math.max(cols, g.xCoord - minX + Math.max(g.getColSpan(), 1));
			rowCount = Math.max(rowCount, g.yCoord - minY + Math.max(g.getRowSpan(), 1));
		}
		int[] widths = sizes(grids, cols, minX, true);
		int[] heights = sizes(grids, rowCount, minY, false);

		// Where grids overlap, the one later in the list covers the place.
		CTGridInfo[][] cover = new CTGridInfo[rowCount][cols];
		for (int i = 0; i < grids.size(); i++) {
			CTGridInfo g = (CTGridInfo) grids.get(i);
			int c0 = g.xCoord - minX, r0 = g.yCoord - minY;
			for (int r = r0; r < r0 + Math.max(g.getRowSpan(), 1); r++) {
				for (int c = c0; c < c0 + Math.max(g.getColSpan(), 1); c++) {
					cover[r][c] = g;
				}
			}
		}
		for (int r = 0; r < rowCount; r++) {
			CrossTableRow row = new CrossTableRow();
			for (int c = 0; c < cols; c++) {
				CTCell cell = new CTCell();
				cell._width = widths[c];
				cell._height = heights[r];
				CTGridInfo g = cover[r][c];
				if (g == null) {
					// a place no grid covers stays an empty cell
					g = new CTGridInfo();
				} else {
					int c0 = g.xCoord - minX, r0 = g.yCoord - minY;
					if (g.getRowSpan() > 1) {
						cell._rowSpan = g.getRowSpan();
						cell._isMergeHead = r == r0;
					}
					if (g.getColSpan() > 1) {
						cell._colSpan = g.getColSpan();
						cell._isMergeRowHead = c == c0;
					}
					// the grid's field stands in its first place only
					if (r == r0 && c == c0 && g.getChildren().size() > 0) {
						cell._object = (DSField) g.getChildren().get(0);
					}
				}
				// An uncovered place gets a new empty grid, so _parent is never null.
				cell._parent = g;
				row.getCells().put(new Integer(c), cell);
			}
			rows.put(new Integer(r), row);
		}
	}

	/**
	 * The widths (heights) of the columns (rows): from the start of the grids that start at a place
	 * to the start of the next place, or to the end of the grids that end at the last.
	 */
	private int[] sizes(Vector grids, int count, int min, boolean horizontal) {
		// There are count+1 boundaries: boundary i is the start of place i, and boundary count is
		// the end of the last place.
		int[] start = new int[count + 1];
		boolean[] known = new boolean[count + 1];
		for (int i = 0; i < grids.size(); i++) {
			CTGridInfo g = (CTGridInfo) grids.get(i);
			Rectangle r = g.bgRect;
			int first = (horizontal ? g.xCoord : g.yCoord) - min;
			int span = Math.max(horizontal ? g.getColSpan() : g.getRowSpan(), 1);
			int from = horizontal ? r.x : r.y;
			int to = from + (horizontal ? r.width : r.height);
			// Where several grids start at one place the smallest start is kept; where several end
			// at one, the largest end is kept.
			if (!known[first] || from < start[first]) {
				start[first] = from;
				known[first] = true;
			}
			if (!known[first + span] || to > start[first + span]) {
				start[first + span] = to;
				known[first + span] = true;
			}
		}
		// a place no grid starts at lies midway between the known ones around it
		for (int i = 1; i < count; i++) {
			if (!known[i]) {
				int next = i + 1;
				while (next < count && !known[next]) {
					next++;
				}
				// E.g. with 0 known at boundary 0, 90 known at boundary 3, and 1 and 2 unknown,
				// boundary 1 gets 0 + 90/3 = 30 and boundary 2 gets 30 + 60/2 = 60.
				start[i] = start[i - 1] + (start[next] - start[i - 1]) / (next - i + 1);
				known[i] = true;
			}
		}
		int[] sizes = new int[count];
		for (int i = 0; i < count; i++) {
			// Starts out of order would give a negative size; it is taken as 0.
			sizes[i] = Math.max(start[i + 1] - start[i], 0);
		}
		return sizes;
	}
}
