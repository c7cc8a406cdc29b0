package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.api.DocumentException;
import jet.export.relayout.table.exp.ExcelTable;

class ColumnedXls extends ExportToXls1 {
	private short[] shortValues;
	private int lastIndex = -1;
	private int minimumValue = Integer.MAX_VALUE;
	private ExportColumnedTool columnedTool = null;
	private ExcelTable excelTable;

	private Object cachedObject = null;

	private long _elapsedTime = 0L;
	private boolean _tableTest = false;

	/**
	 * Lays out the children of a container into a grid indexed [row index][column index]. Children
	 * that lay out into sub-grids are then expanded in place. Returns null when no exportable
	 * child has a valid position.
	 */
	private Object[][] layoutChildren(DSContainer container, int row, int col, boolean borderFilled, boolean multi) throws JRStopEngineException, DocumentException {
		int require_cols = -1;
		int require_rows = -1;
		int temp_cols = -1;
		int temp_rows = -1;
		Vector vector = new Vector();
		Object object = null;
		Object[][] grid = (Object[][]) null;
		List children = container.getChildren();
		Vector objectVector = new Vector(5);
		Hashtable table = new Hashtable(5);
		for (int i = 0; i < children.size(); i++) {
			object = getRealObject((JRObjectResult) children.get(i));
			int objectType = ((JRObjectResult) object).getObjectType();
			boolean realExport = true;
			boolean exportable = isExport((JRObjectResult) object);
			if (exportable) {
				if ((objectType & 0x20) == 32) {
					switch (objectType) {
						case 33:
						case 34:
						case 37:
						case 45:
						case 46:
						case 262183:
						case 262178:
						case 262179:
						case 262181:
						case 262184:
						case 262185:
							temp_cols = getRowIndex((JRObjectResult) object);
							temp_rows = getColumnIndex((JRObjectResult) object);
							// A negative column index is clamped to 0, so only a negative row
							// index rejects the object here.
							if (temp_rows < 0) {
								temp_rows = 0;
							}
							if (temp_cols < 0 || temp_rows < 0) {
								realExport = false;
								if (JRLog.isError(2)) {
									JRLog.error(2, 2402309, "" + objectType);
									JRLog.error(2, 2402310, temp_cols + 1 + " * " + (temp_rows + 1));
								}
							} else {
								int k;
								// Insertion keeps objectVector sorted by row index, then column
								// index. An object with the same position as an existing one goes
								// after it.
								for (k = 0; k < objectVector.size(); k++) {
									JRObjectResult jrobjectresult2 = (JRObjectResult) objectVector.elementAt(k);
									int tmp_cols = getRowIndex(jrobjectresult2);
									int tmp_rows = getColumnIndex(jrobjectresult2);
									if (temp_cols < tmp_cols) {
										objectVector.insertElementAt((JRObjectResult) object, k);
										break;
									}
									if (tmp_cols == temp_cols && temp_rows < tmp_rows) {
										objectVector.insertElementAt((JRObjectResult) object, k);
										break;
									}
								}

								if (k == objectVector.size()) {
									objectVector.addElement((JRObjectResult) object);
								}
								// The stored {row, column} array is changed in place later when
								// earlier expansions push this object down or right.
								table.put((JRObjectResult) object, (new int[] { temp_cols, temp_rows }));
							}
							break;
						case 36:
						case 40:
						case 33554465:
							temp_cols = getRowIndex((JRObjectResult) object);
							temp_rows = getColumnIndex((JRObjectResult) object);
							break;
						default:
							if (JRLog.isAd()) {
								JRLog.print("Now can not export to this object to excel! object type is : " + objectType);
							}
							break;
					}
				} else if ((objectType & 0x200) == 512) {
					temp_cols = getRowIndex((JRObjectResult) object);
					temp_rows = getColumnIndex((JRObjectResult) object);
					if (temp_cols < 0 || temp_rows < 0) {
						if (JRLog.isError(2)) {
							JRLog.error(2, 2402309, "" + objectType);
							JRLog.error(2, 2402310, temp_cols + 1 + " * " + (temp_rows + 1));
						}
						// a section without a valid position stops the scan of the remaining children
						break;
					}
					int k;
					for (k = 0; k < objectVector.size(); k++) {
						JRObjectResult jrobjectresult2 = (JRObjectResult) objectVector.elementAt(k);
						int tmp_cols = getRowIndex(jrobjectresult2);
						int tmp_rows = getColumnIndex(jrobjectresult2);
						if (temp_cols < tmp_cols) {
							objectVector.insertElementAt((JRObjectResult) object, k);
							break;
						}
						if (tmp_cols == temp_cols && temp_rows < tmp_rows) {
							objectVector.insertElementAt((JRObjectResult) object, k);
							break;
						}
					}

					if (k == objectVector.size()) {
						objectVector.addElement((JRObjectResult) object);
					}
					table.put((JRObjectResult) object, (new int[] { temp_cols, temp_rows }));
				} else if ((objectType & 0x40) == 64) {
					if (objectType == 71) {
						temp_rows = getColumnIndex((JRObjectResult) object);
						temp_cols = getRowIndex((JRObjectResult) object);
						short col_span = ((Number) ((DSChartPlatform) object).getPropertyByName("ColumnNumber").getObject()).shortValue();
						short row_span = ((Number) ((DSChartPlatform) object).getPropertyByName("RowNumber").getObject()).shortValue();
						if (col_span <= 0 || row_span <= 0) {
							realExport = false;
							if (JRLog.isError(2)) {
								JRLog.error(2,
										"The chart which rowNumber(" + row_span + ")columnNumber(" + col_span
										+ ") can not be exported");
							}
						}
						// Widens the required extent to cover the span. With column index 2 and
						// ColumnNumber 3 this gives 6; with row index 4 and RowNumber 2 it gives
						// 5.
						temp_rows += col_span + 1;
						temp_cols += row_span - 1;
					}
				} else if ((objectType & 0x80) == 128) {
					temp_rows = getColumnIndex((JRObjectResult) object);
					temp_cols = getRowIndex((JRObjectResult) object);
					short col_span = ((Number) ((DSPicture) object).getPropertyByName("ColumnNumber").getObject()).shortValue();
					short row_span = ((Number) ((DSPicture) object).getPropertyByName("RowNumber").getObject()).shortValue();
					if (col_span <= 0 || row_span <= 0) {
						realExport = false;
						if (JRLog.isError(2)) {
							JRLog.error(2,
									"The picture which rowNumber(" + row_span + ")columnNumber(" + col_span
									+ ") can not be exported");
						}
					}
					temp_rows += col_span + 1;
					temp_cols += row_span - 1;
				} else if ((objectType & 0x100) == 256) {
					// A field whose start line is -1 is not placed in the grid.
					if (((DSField) object).getStartLine() != -1) {
						temp_cols = getRowIndex((JRObjectResult) object);
						temp_rows = getColumnIndex((JRObjectResult) object);

					} else {
						realExport = false;
					}
				} else if (objectType == 4096) {
					temp_cols = getRowIndex((JRObjectResult) object);
					temp_rows = getColumnIndex((JRObjectResult) object);
				} else if (((JRObjectResult) object).getPropertyByName("RowIndex") != null) {
					temp_cols = getRowIndex((JRObjectResult) object);
					temp_rows = getColumnIndex((JRObjectResult) object);

				} else {
					realExport = false;
				}
				if (realExport) {
					// temp_cols holds the value from getRowIndex, so it feeds require_rows, and
					// temp_rows feeds require_cols.
					if (temp_cols > require_rows) {
						require_rows = temp_cols;
					}
					if (temp_rows > require_cols) {
						require_cols = temp_rows;
					}
					vector.addElement(object);
				}
			}
		}

		if (require_rows < 0 || require_cols < 0) {
			return grid;
		}
		// The sizes become counts, one more than the highest index seen.
		require_rows++;
		require_cols++;
		grid = new Object[require_rows][require_cols];
		for (int count1 = 0; count1 < vector.size(); count1++) {
			JRObjectResult current = (JRObjectResult) vector.elementAt(count1);
			temp_cols = getRowIndex(current);
			temp_rows = getColumnIndex(current);
			if (temp_cols < 0 || temp_rows < 0) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402309, "" + current.getObjectType());
					JRLog.error(2, 2402310, temp_cols + 1 + " * " + (temp_rows + 1));
				}
				continue;
			}
			if (grid[temp_cols][temp_rows] == null) {
				grid[temp_cols][temp_rows] = current;
				continue;
			}
			object = grid[temp_cols][temp_rows];
			// In multi mode, fields sharing a cell are merged into a FieldContainer. Otherwise the
			// later object replaces the earlier one. A replaced object is removed from
			// objectVector so it is not expanded below.
			if (multi && (current instanceof DSField)) {
				if (object instanceof DSField) {
					grid[temp_cols][temp_rows] = new FieldContainer((DSField) object, (DSField) current);
					if (JRLog.isAd()) {
						JRLog.print("The object(" + current.toString() + ") has been merged to the object("
								+ object.toString() + ")");
					}
				} else if (object instanceof FieldContainer) {
					FieldContainer tmp = (FieldContainer) grid[temp_cols][temp_rows];
					if (JRLog.isAd()) {
						JRLog.print("The object(" + current.toString() + ") has been merged to the object("
								+ tmp.getString() + ")");
					}
					tmp.addObject((DSField) current);
					grid[temp_cols][temp_rows] = tmp;
				} else {
					JRObjectResult overwritten = (JRObjectResult) grid[temp_cols][temp_rows];
					if (JRLog.isAd()) {
						JRLog.print("The object(" + overwritten.toString()
								+ ")has been overwritten by the object(" + current.toString() + ")");
					}
					objectVector.remove(overwritten);
					grid[temp_cols][temp_rows] = current;
				}
			} else {
				if (grid[temp_cols][temp_rows] instanceof JRObjectResult) {
					JRObjectResult overwritten = (JRObjectResult) grid[temp_cols][temp_rows];
					JRLog.error(2, 2405111, new Object[] { overwritten.toString(), current.toString() });
					objectVector.remove(overwritten);
				} else if (grid[temp_cols][temp_rows] instanceof FieldContainer) {
					FieldContainer fc = (FieldContainer) grid[temp_cols][temp_rows];
					JRLog.error(2, 2405111, new Object[] { fc.getString(), current.toString() });
				}

				grid[temp_cols][temp_rows] = current;
			}
		}

		// Only the objects in objectVector are expanded. With none of them, the grid is returned
		// as filled.
		int tcols = objectVector.size();
		if (tcols == 0) {
			return grid;
		}
		// arrayTemp is a snapshot of the starting positions. When two objects share a cell only
		// the first is kept and ts0 counts the rest.
		Object[][] arrayTemp = new Object[grid.length][grid[0].length];
		IntegerContainer rows =
				new IntegerContainer(10);
		int ts0 = 0;
		for (int i = 0; i < tcols; i++) {
			JRObjectResult jrobjectresult = (JRObjectResult) objectVector.get(i);
			int as[] =
					(int[]) (int[])table.get(jrobjectresult);
			int drawObjectRowIndex = as[0];
			int drawObjectColIndex = as[1];
			if (arrayTemp[drawObjectRowIndex][drawObjectColIndex] != null) {
				ts0++;
			} else {
				arrayTemp[as[0]][as[1]] = jrobjectresult;
			}
			// rows records every starting row that holds an expandable object. Only those rows are
			// visited and shifted.
			rows.add(as[0]);
		}

		int rowOffset = 0;
		int subColStart = 0;
		for (int subRow = 0; subRow < arrayTemp.length; subRow++) {
			// The previous row grew by rowOffset extra rows, so every later expandable object
			// moves down by that amount in table.
			if (rowOffset != 0) {
				for (int preRow = subRow; preRow < arrayTemp.length; preRow++) {
					if (rows.contains(preRow)) {
						for (int preCol = 0; preCol < arrayTemp[preRow].length; preCol++) {
							JRObjectResult jrobjectresult1 = (JRObjectResult) arrayTemp[preRow][preCol];
							if (jrobjectresult1 != null) {
								int as2[] =
										(int[]) (int[])table.get(jrobjectresult1);
								as2[0] += rowOffset;
								table.put(jrobjectresult1, as2);
							}
						}

					}
				}

			}
			rowOffset = 0;
			int colOffset = 0;
			int subColFlag = 0;
			if (!rows.contains(subRow)) {
				continue;
			}
			int subRowFlag = 0;
			for (int subCol = 0; subCol < arrayTemp[subRow].length; subCol++) {
				JRObjectResult jrobjectresult2;
				// The previous cell in this row grew by subColFlag extra columns, so objects to
				// its right move right by that amount.
				if (subColFlag != 0) {
					for (int preCol = subCol; preCol < arrayTemp[subRow].length; preCol++) {
						jrobjectresult2 = (JRObjectResult) arrayTemp[subRow][preCol];
						if (jrobjectresult2 == null || !table.containsKey(jrobjectresult2)) {
							continue;
						}
						int as3[] = (int[]) (int[])table.get(jrobjectresult2);
						as3[1] += subColFlag;
						table.put(jrobjectresult2, as3);
					}

				}
				subColFlag = 0;
				jrobjectresult2 = (JRObjectResult) arrayTemp[subRow][subCol];
				if (jrobjectresult2 == null) {
					continue;
				}
				int as1[] =
						(int[]) (int[])table.get(jrobjectresult2);
				int destRowIndex = as1[0];
				int destColIndex = as1[1];
				Object temp[][] = (Object[][]) null;
				int objectType = jrobjectresult2.getObjectType();
				if ((objectType & 0x20) == 32) {
					switch (objectType) {
						case 512:
						case 262181:
							temp = layoutContainer((DSContainer) jrobjectresult2);
							break;

						default:
							temp = layoutContainerList((DSContainer) jrobjectresult2);
							break;

						case 37:
						case 33:
							// The subreport receives the absolute column, col plus destColIndex,
							// while its cell in this grid stays at destColIndex.
							temp = layoutSubReport((DSSubReport) jrobjectresult2, destRowIndex, col + destColIndex, row);
							break;

						case 262179:
							// Time spent in table layout is added to _elapsedTime.
							long start = System.currentTimeMillis();
							temp = layoutTable((DSTableObject) jrobjectresult2, destRowIndex, destColIndex, row);
							long end = System.currentTimeMillis();
							_elapsedTime += end - start;
							_tableTest = true;
							break;

						case 262178:
							temp = layoutParagraph((DSParagraph) jrobjectresult2);
							break;

						case 262183:
							temp = (new Object[][] { { jrobjectresult2 } });
							break;

						case 46:
							temp = layoutTabular((DSTabular) jrobjectresult2);
							break;

						case 45:
							// The Horizontal property selects horizontal layout; otherwise the
							// columned layout runs with horizontal set to false.
							if ((Boolean) jrobjectresult2.getPropertyByName("Horizontal").getObject()) {
								temp = layoutHorizontalSubReport((DSSubReport) jrobjectresult2, destRowIndex, destColIndex, row, borderFilled);
							} else {
								temp = layoutColumnedSubReport((DSSubReport) jrobjectresult2, destRowIndex, col + destColIndex, row, false,
										borderFilled);
							}
							break;

						case 34:
							temp = layoutCrossTab((DSCrossTab) jrobjectresult2);
							break;
					}
				} else if ((objectType & 0x200) == 512) {
					temp = layoutContainer((DSSection) jrobjectresult2);
				}
				if (temp == null) {
					continue;
				}
				// A 1x1 result just replaces the cell and the grid does not grow.
				if (temp.length == 1 && temp[0].length == 1) {
					grid[destRowIndex][destColIndex] = temp[0][0];
					continue;
				}
				// These are the extra rows and columns beyond the single cell. A 3x4 result gives
				// 2 extra rows and 3 extra columns.
				int row_count = temp.length - 1;
				int col_count = temp[0].length - 1;
				int addRow = 0;
				int addCol = 0;
				// subRowFlag holds the rows already inserted for this starting row, so only the
				// excess is added. If an earlier cell added 2 rows and this one needs 3, addRow is
				// 1.
				if (subRowFlag < row_count) {
					addRow = row_count - subRowFlag;
				}
				if (row_count > rowOffset) {
					rowOffset = row_count;
				}
				subColFlag += col_count;
				colOffset += col_count;
				// subColStart is the widest column growth so far. Columns are added only past it,
				// so rows that grow by less do not widen the grid again.
				if (colOffset > subColStart) {
					addCol = colOffset - subColStart;
					subColStart = colOffset;
				}
				int iRows = require_rows + addRow;
				int jCols = require_cols + addCol;
				Object arrayNew[][] = new Object[iRows][jCols];
				// Rows above the destination keep their place. Rows below the band already
				// inserted for this row move down by addRow.
				for (int k = 0; k < destRowIndex; k++) {
					System.arraycopy(grid[k], 0, arrayNew[k], 0, grid[k].length);
				}

				int m;
				for (m = destRowIndex + subRowFlag + 1; m < grid.length; m++) {
					System.arraycopy(grid[m], 0, arrayNew[m + addRow], 0, grid[m].length);
				}

				for (m = 0; m < temp.length; m++) {
					if (m == 0) {
						if (destColIndex != 0) {
							System.arraycopy(grid[destRowIndex], 0, arrayNew[destRowIndex], 0, destColIndex);
						}
						// Cells right of the destination in its first row move right by the width
						// of the result minus one.
						int count = (grid[destRowIndex + m].length - destColIndex) - 1;
						if (count > 0) {
							for (int count1 = 1; count1 <= count; count1++) {
								int i3 = count1 + destColIndex;
								if (grid[destRowIndex][i3] != null) {
									arrayNew[destRowIndex][i3 + temp[0].length - 1] =
											grid[destRowIndex][i3];
								}
							}

						}
					} else if (m <= subRowFlag) {
						int k1;
						if (grid[destRowIndex + m].length < destColIndex + 1) {
							k1 = destColIndex + 1;
						}
						if (destColIndex != 0) {
							System.arraycopy(grid[destRowIndex + m], 0, arrayNew[destRowIndex + m], 0, grid[destRowIndex + m].length);
						}
					}
					// The result row is copied over the destination, starting at destColIndex.
					System.arraycopy(temp[m], 0, arrayNew[destRowIndex + m], destColIndex, temp[m].length);
				}

				// Rows of the inserted band that the result does not reach are copied over
				// unchanged.
				for (int l = destRowIndex + m; l < destRowIndex + subRowFlag + 1; l++) {
					System.arraycopy(grid[l], 0, arrayNew[l], 0, grid[l].length);
				}

				// The sizes must follow the new grid, because later expansions size their arrays
				// from require_rows and require_cols.
				grid = arrayNew;
				subRowFlag += addRow;
				require_rows += addRow;
				require_cols += addCol;
			}

		}

		return grid;
	}

	/**
	 * Lays out with the column offset fixed at 0.
	 */
	private Object[][] layoutChildrenAtFirstColumn(DSContainer container, int row, boolean borderFilled, boolean multi) throws JRStopEngineException, DocumentException {
		return layoutChildren(container, row, 0, borderFilled, multi);
	}

	/**
	 * Columned subreport layout with the horizontal flag set.
	 */
	private Object[][] layoutHorizontalSubReport(DSSubReport dssubreport, int row, int plus, int col, boolean defaultFilled) throws JRStopEngineException, DocumentException {
		return layoutColumnedSubReport(dssubreport, row, plus, col, true, defaultFilled);
	}

	/**
	 * fillGrid with no existing grid, so the list alone is filled.
	 */
	private Object[][] fillListGrid(int plus, int col, Object[][] list, boolean defaultFilled, boolean multi, boolean fillPane, JRObjectResult parentObj) throws JRStopEngineException {
		return fillGrid(plus, col, (Object[][]) null, list, defaultFilled, multi, fillPane, parentObj);
	}
}
