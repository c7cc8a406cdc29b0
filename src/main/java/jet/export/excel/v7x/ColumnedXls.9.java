package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageLink;

class ColumnedXls extends ExportToXls1 {
	private int rowOffset;
	private short[] columnWidths;
	private int expandRow = -1;

	private long chartTime = 0L;// time spent collecting table object cells
	private boolean chartTimed = false;

	/**
	 * Collects the cells of a subreport whose children are laid out one
	 * below the other.
	 * 
	 * @param subreport
	 * @param row
	 * @param col
	 * @param add
	 * @return Object[][]
	 * @throws JRStopEngineException
	 */
	private Object[][] collectVerticalSubReport(DSSubReport subreport, int row,
			int col, int add) throws JRStopEngineException, DocumentException {

		Object[][] cells = null;
		int totalrow = 0;
		List childs = subreport.getChildren();
		// the position of current section to current row;
		int objCol = 0;

		if (sectionPositions == null)
			sectionPositions = new Stack();

		// positions of the sections of this subreport
		Vector figure = new Vector();
		// Each subreport pushes its own list of section positions; the pop at the end must balance
		// it, including for nested subreports.
		sectionPositions.push(figure);

		Vector small = new Vector();
		boolean subsummary = excelFormular.hasSubSummary(subreport);
		for (int i = 0; i < childs.size(); i++) {
			JRObjectResult o = getRealObject((JRObjectResult) childs.get(i));

			int objectType = o.getObjectType();

			Object[][] _cell = null;
			if (subsummary) {
				prepareSubSummary((JRObjectResult) o);
			}
			if (isExport(o)) {
				// Sections are tested first, so a type also carrying the 0x10 or 0x20 bit is
				// treated as a section.
				if ((objectType & 0x200) == 512) {
					if (cells == null) {
						cells = collectContainerCells((DSSection) o);
						totalrow = 0;
					} else {
						_cell = collectContainerCells((DSSection) o);
						if (_cell != null) {
							Object[][] orig = cells;
							// Rows already collected, so the subtotal pass below visits only the
							// newly added rows.
							totalrow = orig.length;
							int __addrow = _cell.length;

							// Rows are copied one by one and keep their own lengths, so the result
							// can be ragged.
							cells = new Object[totalrow + __addrow][];
							for (int r = 0; r < totalrow; r++) {
								cells[r] = new Object[orig[r].length];
								System.arraycopy(orig[r], 0, cells[r], 0,
										orig[r].length);
							}

							for (int r = 0; r < __addrow; r++) {
								cells[totalrow + r] = new Object[_cell[r].length];
								System.arraycopy(_cell[r], 0, cells[totalrow
										+ r], 0, _cell[r].length);
							}
						}
					}// end cells==null

					if (subsummary) {
						for (int sl = totalrow; sl < cells.length; sl++) {
							for (int rsl = 0; rsl < cells[sl].length; rsl++) {
								if (cells[sl][rsl] instanceof JRObjectResult) {

									// cells taken by the subtotal are left empty
									if (treatSubSummary(
											(JRObjectResult) cells[sl][rsl],
											row + add + sl, col + rsl)) {
										cells[sl][rsl] = null;
									}
								}
							}
						}// end for sl
					} // end subsummary
				}// end DSSection
				else if ((objectType & 0x10) == 16) {
					// Shapes are only gathered here and written after all children.
					small.addElement(o);

				} else if (objectType == 262177) {
					if (cells == null) {
						cells = collectContainerCells((DSBody) o);
					} else {
						_cell = collectContainerCells((DSBody) o);
						Object[][] orig = cells;
						totalrow = orig.length;
						int __addrow = _cell.length;

						cells = new Object[totalrow + __addrow][];
						for (int r = 0; r < totalrow; r++) {
							cells[r] = new Object[orig[r].length];
							System.arraycopy(orig[r], 0, cells[r], 0,
									orig[r].length);
						}
						for (int r = 0; r < __addrow; r++) {
							cells[totalrow + r] = new Object[_cell[r].length];
							System.arraycopy(_cell[r], 0, cells[totalrow + r],
									0, _cell[r].length);
						}
					}
				} else if ((objectType & 0x20) == 32) {
					switch (objectType) {
					case 46:
						_cell = collectTabularCells((DSTabular) o);
						break;
					case 33:
					case 37:
						_cell = collectVerticalSubReport((DSSubReport) o, row, col, add);
						break;
					case 34:
						_cell = collectCrossTabCells((DSCrossTab) o);
						break;
					case 512:
					case 262181:
						_cell = collectContainerCells((DSContainer) o);
						break;
					case 262179:
						long preTime = System.currentTimeMillis();
						_cell = collectTableObjectCells((DSTableObject) o);
						long endTime = System.currentTimeMillis();
						chartTimed = true;
						chartTime += (endTime - preTime);
						break;
					case 45:
						// The "Horizontal" property chooses side-by-side or stacked layout for the
						// nested subreport.
						if (((Boolean) ((JRObjectResult) o)
								.getPropertyByName("Horizontal").getObject())
								.booleanValue()) {
							_cell = collectHorizontalSubReport((DSSubReport) o, row, col, add);
						} else {
							_cell = collectVerticalSubReport((DSSubReport) o, row, col,
									add);
						}
						break;
					case 262183:
						// A one-cell block holding the object itself.
						_cell = new Object[][] { { o } };
						break;
					default:
						_cell = collectNestedCells((DSContainer) o, row + add, col, true,
								false);

					}// end switch
					// A null result leaves the collected cells unchanged.
					if (_cell != null) {
						if (cells == null) {
							cells = _cell;
						} else {
							Object[][] orig = cells;
							totalrow = orig.length;
							int __addrow = _cell.length;

							cells = new Object[totalrow + __addrow][];
							for (int r = 0; r < totalrow; r++) {
								cells[r] = new Object[orig[r].length];
								System.arraycopy(orig[r], 0, cells[r], 0,
										orig[r].length);
							}
							for (int r = 0; r < __addrow; r++) {
								cells[totalrow + r] = new Object[_cell[r].length];
								System.arraycopy(_cell[r], 0, cells[totalrow
										+ r], 0, _cell[r].length);
							}
						}
					}// end != null
				} else if (JRLog.isAd()) {
					JRLog
							.print("Now, can not treat this object : " + o
									+ " in subreport columned(write)!");
				}

			}// end export
			// Row where the last appended block starts. Example: row 10 with 3 rows already
			// collected before a section adds 2 gives 13.
			objCol = row + totalrow;
			// Invisible children record only sections; visible ones also record groups.
			if (getInvisible(o)) {

				if ((objectType & 0x200) == 512) {
					figure.addElement(new int[] { objCol, col });
				}

			} else {
				if ((objectType & 0x200) == 512
						|| o instanceof DSGroup) {
					figure.addElement(new int[] { objCol, col });
				}
			}
		}// the end of the subreport
		for (int s = 0; s < small.size(); s++) {
			writeShape((DSShape) small.elementAt(s), add);
		}
		sectionPositions.pop();
		return cells;
	}

	private Object[][] collectHorizontalSubReport(DSSubReport subreport, int row, int col,
			int add) throws JRStopEngineException, DocumentException {

		Object[][] cells = null;
		List childs = subreport.getChildren();
		int objCol = 0;
		int totalrow = 0;
		if (sectionPositions == null)
			sectionPositions = new Stack();
		Vector figure = new Vector();
		sectionPositions.push(figure);
		Vector small = new Vector();
		boolean subsummary = excelFormular.hasSubSummary(subreport);
		for (int i = 0; i < childs.size(); i++) {
			JRObjectResult o = getRealObject((JRObjectResult) childs.get(i));
			int objectType = o.getObjectType();

			if (subsummary) {
				prepareSubSummary((JRObjectResult) o);
			}

			objCol = 0;
			if (cells != null) {
				// The width of row 0 is the column where this child starts.
				objCol = cells[0].length;
			}

			if (isExport(o)) {
				if ((objectType & 0x200) == 512) {
					cells = joinColumns(cells, collectContainerCells((DSSection) o));
					if (subsummary) {
						for (int sl = 0; sl < cells.length; sl++) {
							// Only the columns just joined are checked for subtotals.
							for (int rsl = objCol; rsl < cells[sl].length; rsl++) {
								if (cells[sl][rsl] instanceof JRObjectResult) {

									// cells taken by the subtotal are left empty
									if (treatSubSummary(
											(JRObjectResult) cells[sl][rsl],
											row + add + sl, col + rsl)) {
										cells[sl][rsl] = null;
									}
								}
							}
						}

					}
				}
				else if ((objectType & 0x10) == 16) {
					small.addElement(o);
				} else if (objectType == 262177) {
					cells = joinColumns(cells, collectContainerCells((DSBody) o));
				} else if (o instanceof DSSubReport) {
					cells = joinColumns(cells, collectVerticalSubReport((DSSubReport) o,
							row, col, add));

				} else if ((objectType & 0x20) == 32) {
					cells = joinColumns(cells, collectContainerCells((DSContainer)o));
				} else if (JRLog.isAd()) {

					JRLog
							.print("Now, can not treat this object : " + o
									+ " in subreport columned(write)!");
				}
			}
			// Turns the relative start column into an absolute one.
			objCol = col + objCol;
			if (getInvisible(o)) {

				if ((objectType & 0x200) == 512) {
					figure.addElement(new int[] { row, objCol });
				}

			} else {
				if ((objectType & 0x200) == 512
						|| o instanceof DSGroup) {
					figure.addElement(new int[] { row, objCol });
				}
			}
		}// the end of the subreport
		for (int s = 0; s < small.size(); s++) {
			writeShape((DSShape) small.elementAt(s), add);
		}
		sectionPositions.pop();
		return cells;
	}

	/**
	 * Description: appends the columns of add to the right of cells. When tag
	 * is set, columns that are empty in every row are dropped first; when s is
	 * set, cells taken by a subtotal are left empty.
	 * 
	 * @param currentLong
	 * @param longColumn
	 * @param cells
	 * @param add
	 * @param tag
	 * @param s
	 * @return Object[][]
	 */
	private Object[][] appendColumnCells(int currentLong, int longColumn,
			Object[][] cells, Object[][] add, boolean tag, boolean s)
			throws JRStopEngineException {
		int temp = -1;
		int len = add.length;
		for (int j = 0; j < len; j++) {
			// temp becomes the widest row of add.
			if (temp < add[j].length) {
				temp = add[j].length;
			}
		}

		Object[][] obj = null;
		if(tag){
		// keep only the columns that hold at least one cell
		boolean[] obs = new boolean[temp];
		int putNum = 0;
		for (int i = 0; i < temp; i++) {
			for (int n = 0; n < len; n++) {
				try {
					if (add[n][i] != null) {
						obs[i] = true;
						putNum++;
						break;
					}
				} catch (ArrayIndexOutOfBoundsException e) {
				}
			}
		}
		if (putNum != temp) {
			// Example: add of 2 rows by 3 columns with column 1 empty in both gives 2x2 holding
			// columns 0 and 2.
			obj = new Object[len][putNum];
			int insert = 0;
			for (int i = 0; i < temp; i++) {
				if (obs[i]) {
					for (int n = 0; n < len; n++) {
						obj[n][insert] = add[n][i];
					}
					insert++;
				}
			}
		} else {
			obj = add;
		}
		}else{
			obj=add;
		}

		len = obj.length;
		temp = 0;
		for (int r = 0; r < len; r++) {
			int aobj = obj[r].length;
			if (aobj > temp)
				temp = aobj;
		}
		// Existing width is taken from row 0 of cells.
		int _objCell = (cells == null ? 0 : cells[0].length);
		int preRow = (cells == null ? 0 : cells.length);
		// Height is the larger of both blocks; width is the old width plus the widest new row.
		Object[][] newCell = new Object[len > preRow ? len : preRow][_objCell
				+ temp];

		for (int ah = 0; ah < preRow; ah++) {
			System.arraycopy(cells[ah], 0, newCell[ah], 0, cells[ah].length);
		}

		for (int ar = 0; ar < len; ar++) {
			if (s) {
				for (int addLong = 0; addLong < temp; addLong++) {
					boolean visble = true;
					// Subtotal lookup uses the absolute row and column of the new cell.
					if ((obj[ar][addLong] instanceof JRObjectResult)
							&& treatSubSummary(
									(JRObjectResult) obj[ar][addLong], currentLong
											+ ar, longColumn + addLong)) {
						visble = false;
					}
					if (visble) {
						newCell[ar][_objCell + addLong] = obj[ar][addLong];
					} else {
						newCell[ar][_objCell + addLong] = null;
					}
				}// end len
			} // end S
			else {
				System.arraycopy(obj[ar], 0, newCell[ar], _objCell,
						obj[ar].length);
			}
		}
		return newCell;
	}

	private Object[][] joinColumns(Object[][] orig, Object[][] end) {
		// Nothing to join returns orig unchanged, which may be null.
		if (end == null || end.length == 0) {
			return orig;
		}
		Object[][] newCell = null;
		int temp = -1;
		int len = end.length;
		for (int j = 0; j < len; j++) {
			if (temp < end[j].length) {
				temp = end[j].length;
			}
		}
		if (orig == null) {
			newCell = new Object[len][temp];
			for (int r = 0; r < len; r++) {
				System.arraycopy(end[r], 0, newCell[r], 0, end[r].length);
			}

		} else {
			// the new block is as high as the higher of both
			Object[][] _orig = orig;
			// Width comes from row 0 of orig, and end always starts at that column. Example: orig
			// 2x3 joined with end of 4 rows, widest 2, gives 4x5 with end in columns 3 and 4.
			int col = _orig[0].length;
			// Height is the larger of orig.length and len; len always equals end.length here, so
			// the inner test never changes it.
			int row = (_orig.length > ((end.length > len) ? end.length : len)) ? _orig.length
					: ((end.length > len) ? end.length : len);

			newCell = new Object[row][col + temp];
			for (int r = 0; r < _orig.length; r++) {
				System.arraycopy(_orig[r], 0, newCell[r], 0, _orig[r].length);
			}

			for (int r = 0; r < end.length; r++) {
				System.arraycopy(end[r], 0, newCell[r], col, end[r].length);

			}
		}
		return newCell;
	}

	private boolean treatSubSummary(JRObjectResult o, int currentLong,
			int longColumn) throws JRStopEngineException {
		// Passes the current line break position and sheet name along with the cell position.
		return excelFormular.treatSubSummary(o, currentLong, longColumn,
				lineBreakpos, getCurSheetName());
	}

	private Object[][] collectCrossTabCells(DSCrossTab jo) {

		return collectListCells(jo);
	}

	/*
	 * get the contents of the field ,all the element of the container send
	 * here;
	 */
	private void writeField(DSField field, int currentLong, int objCol)
			throws JRStopEngineException, DocumentException {

		String context = null;
		int objectType = field.getObjectType();
		if (objectType == 261) {
			Render render = field.getRender();
			Column column = new Column(objCol, null, null, render, _locale,
					imageEngine, isColumned, excelCache);
			// Render fields are placed with rowOffset added to the row.
			Object obj = column.getField(currentLong + rowOffset, factory);
			writeRenderCell(obj, field, currentLong, objCol);

		} else {
			boolean flags = isTextField(field);
			if (flags) {
				long preTime = System.currentTimeMillis();
				context = field.toString();
				long endTime = System.currentTimeMillis();
				stringValue += (endTime - preTime);

				int[][] rstnpos = field.getLineBreakPos();
				if (rstnpos != null) {
					// Text is adjusted before slicing, so the line offsets refer to the adjusted
					// string.
					context = Painter.adjustString(context);
					int linenumber = -1;
					if (objectType == 257) {

						int startLine = field.getStartLine();
						int endLine = field.getEndLine();
						// With no end line the whole text is kept.
						if (endLine >= 0) {
							// rstnpos rows hold {offset, length} per line. Example:
							// {{0,5},{5,4},{9,6}}, startLine 1, endLine 5 gives linenumber 2 and
							// substring(5, 15).
							linenumber = Math.min(rstnpos.length - 1, endLine);
							if (linenumber < 0) {
								linenumber = 0;
							}
							context = context.substring(rstnpos[startLine][0],
									(rstnpos[linenumber][0] + rstnpos[linenumber][1]));
						}

					} else if (context.length() > 50) {
						// for large text fields
						int startLine = field.getStartLine();
						int endLine = field.getEndLine();

						// A long text with no end line is logged and no cell is written.
						if (endLine < 0) {
							JRLog.error(
									2,
									2405109,
									new Object[] { new Integer(
											context.length()),
											new Integer(endLine) });
							return;
						}
						linenumber = Math.min(rstnpos.length - 1, endLine);

						if (linenumber < 0) {
							linenumber = 0;
						}
						context = context.substring(rstnpos[startLine][0],
								(rstnpos[linenumber][0] + rstnpos[linenumber][1]));
					}// end text field
					else {
						// Short split text is written only by its first piece; later pieces write
						// nothing.
						if (field.getStartLine() > 0) {
							return;
						}
					}
				}// end rstnpous

				trackColumnText(objCol, context, field);
			} else {
				// Non-text fields write an empty string and only widen the column.
				context = "";
				if (columnWidths != null) {
					// Field width in inches to column units: 1 inch gives 72*256/5 = 3686.
					int width = (int) (Unit.convertUnitToInch(field.getWidth()) * 72.0 * 256.0 / 5.0);
					// Clamped because the result is stored in a short.
					if (width > Short.MAX_VALUE) {
						width = Short.MAX_VALUE;
					}
					// Column width only ever grows to fit the widest field.
					if (columnWidths[objCol] < width) {
						columnWidths[objCol] = (short) width;
					}
				}
			}// end if flag
			writeCell(field, context, currentLong, objCol, flags);

		}//end else render

	}

	private void writeRenderedField(DSField field, int currentLong, int longColumn)
			throws JRStopEngineException, DocumentException {

		String content = null;
		boolean flag = false;
		if (isTextField(field)) {

			content = field.toString();
		} else {

			Render render = field.getRender();
			content = getRenderValue(render, field);

			// A render list picks the list form of the column.
			if (render instanceof RenderList) {
				flag = true;
			}
		}
		if (content != null) {
			trackColumnText(longColumn, content, field);
			Column column = null;
			// flag is true for a render list
			Color[] cos = excelCache.getFieldColor(field);
			if (flag) {
				column = new Column(longColumn, content, cos, field, curBaseComm, columnSetting, true, imageEngine,isColumned, excelCache);
			} else {
				column = new Column(longColumn, content, cos, field, curBaseComm, columnSetting, false, imageEngine,isColumned, excelCache);
			}
			Object obj = column.getField(currentLong, factory);
			if (obj instanceof ExcelCell) {
				sheet.addCell((ExcelCell) obj);
			} else {

				// Results other than a cell are only logged.
				if (JRLog.isAd()) {
					JRLog.print("Produce the multivalue container value error");
				}
			}
		}
	}

	/*
	 * get the value of the column send to Xls, as a cell or an image link;
	 */
	private void writeCell(DSField field, String context,
			int currentLong, int longColumn, boolean flag)
			throws JRStopEngineException, DocumentException {

		if (context != null) {
			Color[] cos = excelCache.getFieldColor(field);
			Column column = null;

			column = new Column(longColumn, context, cos, field, this.curBaseComm,
					this.columnSetting, imageEngine,isColumned, excelCache);
			column.setIsTextField(flag);
			if (field != null) {
				Object obj = column.getField(currentLong, factory);
				dbValueTime += column.getDbValue;
				if (obj instanceof ExcelCell) {
					ExcelCell xls1 = (ExcelCell) obj;
					// cells with a hyperlink of type 8 are kept aside
					HyperLink h = xls1.getHyperLink();
					// Type 8 hyperlink cells are held with the current lineBreakpos instead of
					// being added now.
					if (h != null && h.getType() == 8) {
						links.put(xls1, new Integer(lineBreakpos));
					} else {

						sheet.addCell(xls1);
					}
				} else if (obj instanceof ImageLink) {
					// The image is anchored to the single cell at this row and column.
					int c1 = longColumn;
					int c2 = longColumn + 1;
					int r1 = currentLong;
					int r2 = currentLong + 1;

					int wid2 = 0;
					int hig2 = 0;
					hig2 = ((ImageLink) obj).height;

					// Row height is one third of the image height.
					setRowHeight(currentLong, (short) (hig2 / 3));
					LocInfo loc = factory.createLocInfo(c1, r1, c2, r2);
					loc.setRightOffset(wid2);

					((ImageLink) obj).setLoc(loc);
					if (imageLinks == null) {
						imageLinks = new Stack();
					}
					imageLinks.push(obj);
				}// end if LinkImage

			} else {

				// Without a field, the result is cast to a cell directly.
				sheet.addCell((ExcelCell) column.getField(currentLong, factory));
			}
		}
	}

	private ExcelCell treatDbSummary(DSField _field,
			ExcelCell xls, int currentLong, int longColumn) {

		// Only database fields go through summary handling; others return xls unchanged.
		if (_field instanceof DSDBField) {
			return excelFormular.treadSummary((DSDBField) _field, xls,
					currentLong, longColumn, lineBreakpos, getCurSheetName());

		}
		return xls;
	}
}
