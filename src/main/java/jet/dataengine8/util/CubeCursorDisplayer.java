/*
 * Renders a cube cursor as a two-dimensional table for debugging. `layout` fills the shared static
 * `cells` grid through `fillCells` and `addRows`, hands it to `TwoDimObjectArrayDisplayer`, then
 * resets the cursors. Members of the first edge run across the top header rows, and members of the
 * second edge run down the left columns. The measure names are listed in cell [0][0], and each
 * data cell lists one value per measure. Both `layout` methods are static synchronized because
 * they share the `cells` and `writeRows` state.
 */
package jet.dataengine8.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine8.olap.cursor.MeasureCursorImpl;

public class CubeCursorDisplayer {
	private static Object[][] cells = null;

	/**
	 * While true, `addRows` also writes the left-side member labels. It is cleared after the first
	 * full pass over the second edge, so later columns reuse those labels.
	 */
	private static boolean writeRows = true;

	public static synchronized void layout(CubeCursor cubeCursor, String cubeTitle) throws DSException {
		layout(cubeCursor, cubeTitle, 500, 500);
	}

	public static synchronized void layout(CubeCursor cubeCursor, String cubeTitle, int maxRows, int maxColumns) throws DSException {
		writeRows = true;
		// The whole layout, headers and subtotal rows and columns included, must fit in `maxRows`
		// by `maxColumns`. Cells start as empty strings so values can be appended with
		// `toString()`.
		cells = new Object[maxRows][maxColumns];
		for (int i = 0, count = cells.length; i < count; i++) {
			Arrays.fill(cells[i], "");
		}
		List edges = cubeCursor.getOrdinateEdge();
		DimensionCursor childDim;
		DimensionCursor measureDim = null;
		DimensionCursor[] rowDimCursor = {};
		DimensionCursor[] columnDimCursor = {};
		// Only edges 0 and 1 are laid out. A measure cursor found in either edge is kept apart
		// from the member dimensions, and if both edges hold one, the one from edge 1 is used.
		for (int i = 0, size = edges.size(); i < size; i++) {
			if (i == 0) {
				List list = ((EdgeCursor) edges.get(i)).getDimensionCursor();

				List newlist = new ArrayList();
				for (int j = 0, listsize = list.size(); j < listsize; j++) {
					childDim = (DimensionCursor) list.get(j);
					if (childDim instanceof MeasureCursorImpl) {
						measureDim = childDim;
					} else {
						newlist.add(childDim);
					}
				}
				rowDimCursor = new DimensionCursor[newlist.size()];

				newlist.toArray(rowDimCursor);

			} else if (i == 1) {
				List list = ((EdgeCursor) edges.get(i)).getDimensionCursor();
				List newlist = new ArrayList();
				for (int j = 0, listsize = list.size(); j < listsize; j++) {
					childDim = (DimensionCursor) list.get(j);
					if (childDim instanceof MeasureCursorImpl) {
						measureDim = childDim;
					} else {
						newlist.add(childDim);
					}
				}
				columnDimCursor = new DimensionCursor[newlist.size()];
				newlist.toArray(columnDimCursor);

			}

		}
		int[] position = new int[2];
		fillCells(cubeCursor, rowDimCursor, columnDimCursor, measureDim, position);
		try {
			TwoDimObjectArrayDisplayer.layoutDbBuffer(cells, cubeTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cells = null;// 重置
		// Leaves every dimension and the measure cursor before their first member, so the caller
		// can traverse the cube again.
		resetCursors(rowDimCursor, 0);
		resetCursors(columnDimCursor, 0);
		measureDim.beforeFirst();
	}

	/**
	 * `cellRowPos[0]` is the grid row and `cellRowPos[1]` the grid column. Columns start after the
	 * left label columns, which number the second edge's dimension count (at least one).
	 */
	private static void fillCells(CubeCursor cubeCursor, DimensionCursor[] rowDimCursor, DimensionCursor[] columnDimCursor, DimensionCursor measureCursor, int[] cellRowPos) throws DSException {
		int index = 0;
		int maxIndex = rowDimCursor.length;
		cellRowPos[1] = Math.max(columnDimCursor.length - 1, 0);
		measureCursor.beforeFirst();
		// Cell [0][0] collects every measure name followed by `<br>`, with `- -` for a null one.
		while (measureCursor.next()) {
			Object data = measureCursor.getObject(1);
			cells[0][0] = cells[0][0].toString() + (measureCursor.wasNull() ? "- -" : data.toString()) + "<br>";
		}
		measureCursor.first();
		// Without first-edge dimensions, a single "Total" column is laid out at column 1.
		if (rowDimCursor.length < 1) {
			cells[0][1] = "Total";
			cellRowPos[1]++;
			addRows(cubeCursor, columnDimCursor, measureCursor, cells, cellRowPos);
		} else
			while (true) {
				if (rowDimCursor[index].next()) {
					if (index < maxIndex - 1) {
						index++;
					} else {
						cellRowPos[1]++;
						for (int i = 0; i <= index; i++) {
							cells[i][cellRowPos[1]] = rowDimCursor[i].getObject(1);
						}
						// Resets the row counter to the last header row, so `addRows` starts
						// filling data just below the headers.
						cellRowPos[0] = rowDimCursor.length - 1;
						addRows(cubeCursor, columnDimCursor, measureCursor, cells, cellRowPos);
					}
				} else {
					index--;
					rowDimCursor[index + 1].toTotal();
					cellRowPos[1]++;
					for (int i = 0; i <= index; i++) {
						cells[i][cellRowPos[1]] = rowDimCursor[i].getObject(1);
					}
					for (int i = index + 1; i < maxIndex; i++) {
						cells[i][cellRowPos[1]] = "Total";
					}
					cellRowPos[0] = rowDimCursor.length - 1;
					addRows(cubeCursor, columnDimCursor, measureCursor, cells, cellRowPos);
					// After the grand total column (index −1) there are no more columns to emit.
					if (index < 0)
						break;
					resetCursors(rowDimCursor, index + 1);
				}
			}
	}

	/**
	 * Uses the same odometer walk as `fillCells`, but over the second edge and by rows. For each
	 * row it appends `cubeCursor.getObject(1)` once per measure at the current column, separated
	 * by `<br>`. Each `next` of the measure cursor moves the cube cursor's value to that measure.
	 */
	private static void addRows(CubeCursor cubeCursor, DimensionCursor[] rowDimCursor, DimensionCursor measureCursor, Object[][] cells1, int[] cellRowPos) throws DSException {
		int size = rowDimCursor.length;
		measureCursor.first();
		resetCursors(rowDimCursor, 0);
		int index = 0;
		if (rowDimCursor.length < 1) {
			// Without second-edge dimensions, one "Total" row is written just below the header
			// rows.
			cells1[cellRowPos[0] + 1][0] = "Total";

			measureCursor.beforeFirst();
			while (measureCursor.next()) {
				Object data = cubeCursor.getObject(1);
				cells1[cellRowPos[0] + 1][cellRowPos[1]] = cells1[cellRowPos[0] + 1][cellRowPos[1]].toString() + (cubeCursor.wasNull() ? "- -" : data.toString()) + "<br>";
			}
			measureCursor.first();
		} else
			while (true) {
				if (rowDimCursor[index].next()) {
					if (index < size - 1) {
						index++;
					} else {
						cellRowPos[0]++;
						if (writeRows) {
							for (int i = 0; i <= index; i++) {
								cells1[cellRowPos[0]][i] = rowDimCursor[i].getObject(1);
							}
						}
						measureCursor.beforeFirst();
						while (measureCursor.next()) {
							Object data = cubeCursor.getObject(1);
							cells1[cellRowPos[0]][cellRowPos[1]] = cells1[cellRowPos[0]][cellRowPos[1]].toString() + (cubeCursor.wasNull() ? "- -" : data.toString()) + "<br>";
						}
						measureCursor.first();
					}
				} else {
					index--;
					rowDimCursor[index + 1].toTotal();
					cellRowPos[0]++;
					if (writeRows) {
						for (int i = 0; i <= index; i++) {
							cells1[cellRowPos[0]][i] = rowDimCursor[i].getObject(1);
						}
						for (int i = index + 1; i < size; i++) {
							cells1[cellRowPos[0]][i] = "Total";
						}
					}

					measureCursor.beforeFirst();
					while (measureCursor.next()) {
						Object data = cubeCursor.getObject(1);

						cells1[cellRowPos[0]][cellRowPos[1]] = cells1[cellRowPos[0]][cellRowPos[1]].toString() + (cubeCursor.wasNull() ? "- -" : data.toString()) + "<br>";
					}
					measureCursor.first();
					// Reaching index −1 ends one full pass over the second edge. Clearing
					// `writeRows` stops later columns from writing the same labels again.
					if (index < 0) {
						if (writeRows) {
							writeRows = false;
						}
						break;
					}
					resetCursors(rowDimCursor, index + 1);
				}
			}
	}

	/**
	 * Moves each cursor from `start` onward to before its first member, so that its next `next()`
	 * returns the first member again.
	 */
	static void resetCursors(DimensionCursor[] childCursors, int start) throws DSException {
		for (int i = start, count = childCursors.length; i < count; i++) {
			childCursors[i].beforeFirst();
		}
	}
}
