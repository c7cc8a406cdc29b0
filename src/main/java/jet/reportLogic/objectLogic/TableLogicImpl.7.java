package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;

/**
 * Editing logic for JetRptNewTable: inserts columns, rows and groups, and keeps the table's
 * Tabular grid in step with the column and row objects.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	/**
	 * Bundles the data sets, report and table passed between the group-building steps; changed
	 * starts as false.
	 */
	private class TableRelatedData {
		private DataSet dataSet;
		private DataSet usedDataSet;
		private IReport report;
		private JetRptNewTable table;
		private boolean changed = false;
	}

	/**
	 * insert empty column.
	 */
	private JetRptTableColumn getBasicComponentLogic(JetRptNewTable table,
	                              int colIndex,
	                              boolean insertBefore,
	                              int columnWidth) {
		JetRptTableColumn col = null;
		int usedColIndex = colIndex;
		// An index of -1 means append after the last column, so with 5 columns colIndex becomes 4
		// and the slot is 5. Otherwise the slot is colIndex when inserting before and colIndex + 1
		// when inserting after.
		if (colIndex == -1) {
			colIndex = table.getColumNum() - 1;
			insertBefore = false;
			usedColIndex = colIndex + 1;
		} else {
			if (insertBefore) {
				usedColIndex = colIndex;
			} else {
				usedColIndex = colIndex + 1;
			}
		}
		// The new empty column is always a group column, whatever the table holds.
		col = new JetRptTableGroupColumn();
		col.setEditable();

		// create column
		setProperty(col.colWidth, String.valueOf(columnWidth), false);
		
		// add basic tablecolumn
		col = (JetRptTableColumn) basicComponentLogic.add(table.getTableGrid().getTableColGroup(), col, usedColIndex);
		return col;
	}

	/**
	 * insert column-empty.
	 */
	@Override
	public JetRptTableColumn insertColumn(JetRptNewTable table,
	                              int colIndex, boolean insertBefore,
	                              int columnWidth, int rowStyle,
	                              Object msg, boolean inGroupHeader) {
		// rowStyle 0 is a group column, so msg must be the group. Otherwise it logs at trace level
		// 6 and returns null without touching the table.
		if (rowStyle == 0) {
			if (!(msg instanceof JetRptTableGroup)) {
				if (JRLog.isTrace(6)) { JRLog.trace(6, "insertColumn(...), wrong parameters."); }
				return null;
			}

			JetRptObject fatherGroup
				= (JetRptObject) ((JetRptTableGroup) msg).getParent();
			JetRptTableGroup baseGroup = exportToDHTML((JetRptTableGroup) msg);
			
			// The allowed range for a group column starts after the parent group's last group
			// column and ends at the column count. If exportToDHTML yields a group, the left bound
			// moves to that group's first group column. An out-of-range index falls back to the
			// column count, appending at the right end. Example: 6 columns and the parent's last
			// group column at 1 give the range 2..6, so colIndex 0 becomes 6.
			int rangeRightColindex = table.getColumNum();
			int rangeLeftColindex = 0;
			if (fatherGroup instanceof JetRptTableGroup) {
				Vector oldAxisR = table.getTableGroupColumns((JetRptTableGroup) fatherGroup);
				if (oldAxisR.size() > 0) {
					JetRptObject gdc = (JetRptObject)oldAxisR.elementAt(oldAxisR.size()-1);
					rangeLeftColindex = table.getColumnIndex(gdc) + 1;
				}
			}
			if (baseGroup != null) {
				Vector oldAxisR = table.getTableGroupColumns(baseGroup);
				if (oldAxisR.size() > 0) {
					JetRptObject gdc = (JetRptObject)oldAxisR.elementAt(0);
					rangeLeftColindex = table.getColumnIndex(gdc);
				}
			}

			if (colIndex < rangeLeftColindex || colIndex > rangeRightColindex) {
				colIndex = rangeRightColindex;
			}
		}

		// Other row styles skip the range check. The final true makes getOperands run after the
		// insert.
		return getBindDataContainer(table, colIndex, insertBefore, columnWidth, rowStyle, msg, inGroupHeader, true);
	}

	/**
	 * insert column-empty.
	 */
	private JetRptTableColumn getBindDataContainer(JetRptNewTable table,
	                              int colIndex, boolean insertBefore,
	                              int columnWidth, int rowStyle,
	                              Object msg, boolean inGroupHeader, boolean fgetOperands) {
		// dataFieldIndex -1 means that with rowStyle 0 only a group message builds a column.
		JetRptTableColumn col = getBindGroupLevel(table, colIndex, insertBefore, columnWidth, rowStyle, msg, -1, inGroupHeader, false);

		if (fgetOperands) {
			getOperands(table, true);
		}
		return col;
	}
	
	/**
	 * insert column-by-name.
	 */
	private JetRptTableGroupColumn getBindDataName(JetRptNewTable table,
	                              int colIndex, boolean insertBefore,
	                              int columnWidth,
	                              String colName, int addDataInfo,
	                              boolean inGroupHeader, boolean idneed) {
		return (JetRptTableGroupColumn) getBindGroupLevel(table, colIndex, insertBefore, columnWidth, 0, colName, addDataInfo, inGroupHeader, idneed);
	}

	private JetRptTableColumn getBindGroupLevel(JetRptNewTable table,
	                              int colIndex, boolean insertBefore,
	                              int columnWidth, int rowStyle,
	                              Object msg, int dataFieldIndex,
	                              boolean inGroupHeader, boolean idneed) {
		JetRptTableColumn col = null;
		int usedColIndex = colIndex;
		// Same normalisation as for an empty column. colIndex stays the reference column for the
		// grid update, while usedColIndex is the slot in the column group.
		if (colIndex == -1) {
			colIndex = table.getColumNum() - 1;
			insertBefore = false;
			usedColIndex = colIndex + 1;
		} else {
			if (insertBefore) {
				usedColIndex = colIndex;
			} else {
				usedColIndex = colIndex + 1;
			}
		}

		// create data column
		if (rowStyle == 0) {
			if (msg instanceof JetRptTableGroup) {
				col = getBlName(rowStyle, msg);
			} else if (dataFieldIndex >= 0) {
				col = new JetRptTableGroupColumn((String)msg, dataFieldIndex);
				col.setEditable();
			}
		} else {
			col = getBlName(rowStyle, msg);
		}

		if (col == null) {
			return null;
		}

		// create column
		setProperty(col.colWidth, String.valueOf(columnWidth), false);
		
		// add basic tablecolumn
		col = (JetRptTableColumn) basicComponentLogic.add(table.getTableGrid().getTableColGroup(), col, usedColIndex);

		// The grid must follow the new column. An existing Tabular gets a column next to colIndex;
		// without one, a Tabular is created from the current row and column counts.
		Tabular tabular = table.getTabular();
		if (tabular != null) {
			getColIndex(tabular, colIndex, insertBefore);
		} else {
			getBottomBorder(table);
		}
		getInvisible(table, null);

		if (inGroupHeader) {
			refreshCells(table, getInlinePanels(col));
		}

		if (idneed) {
			getId(col, "true", false);
		}

		return col;
	}
	

	/**
	 * create column of the given kind.
	 */
	private JetRptTableColumn getBlName(int rowStyle, Object msg) {
		JetRptTableColumn col = null;
		// 0 is a group column (msg a JetRptTableGroup), 1 a detail and 2 a summary column (msg a
		// String), and 3 a plain column. Other values give null.
		switch (rowStyle) {
			case 0:
				col = new JetRptTableGroupColumn((JetRptTableGroup) msg);
				break;
			case 1:
				col = new JetRptTableDetailColumn((String)msg);
				break;
			case 2:
				col = new JetRptTableSummaryColumn((String)msg);
				break;
			case 3:
				col = new JetRptTableColumn();
				break;
			default:
				break;
		}

		if (col != null) {
			col.setEditable();
		}
		return col;
	}

	/**
	 * include new tabular if table has no tabular
	 */
	private Tabular getBottomBorder(JetRptNewTable table) {
		Tabular tabular = null;
		int rowNum = table.getRowNum();
		int colNum = table.getColumNum();

		// get tabular. if it not exist, create it. 
		if (table.getTabular() == null) {
			if (rowNum > 0 || colNum > 0) {
				table.createTabular(rowNum, colNum);
			}
		}
		tabular = table.getTabular();
		return tabular;
	}

	private void getBreakFieldName(JetRptTableCell col) {
		col.top.set("None");
		col.left.set("None");
	}

	private void getBusinessLogic(JetRptNewTable table) {
		// remove last line.
		table.bottom.set("None");
		table.right.set("None");
	}

	/**
	 * insert empty row.
	 */
	@Override
	public JetRptNewTable insertRow(JetRptNewTable table, int rowIndex, int rowStyle, boolean insertBefore) {
		// The new row goes into the same parent container as the row currently at rowIndex.
		JetRptTableRowObject row = table.getTableRowObj(rowIndex);

		row = getCSSFileName(table, row.getParent(), rowIndex, rowStyle, insertBefore, table.getDefaultRowHeight());
		
		// Only group header and footer rows need their cells refreshed.
		if (row instanceof JetRptTableGroupHeader
			|| row instanceof JetRptTableGroupFooter) {
			refreshCells(table, getRowCells(row));
		}

		getOnTheFlyFormulaMeasureLogic(table, true);
		return table;
	}

	private JetRptTableRowObject getCSSFileName(JetRptNewTable table,
												JetContainable container,
												int rowIndex, int rowStyle, boolean insertBefore,
												int rowHeight) {

		int usedRowIndex = rowIndex;
		if (rowIndex == -1) {
			rowIndex = table.getRowNum() - 1;
			insertBefore = false;
			usedRowIndex = rowIndex + 1;
		} else {
			if (insertBefore) {
				usedRowIndex = rowIndex;
			} else {
				usedRowIndex = rowIndex + 1;
			}
		}
		JetRptTableRowObject row = getGroupPanelBelongsto(rowStyle,
			getChangeByFmtt((JetRptObject) container, rowStyle));
		setProperty(row.height, String.valueOf(rowHeight), false);
		Vector oldRows
			= getHeaders((JetRptObject) container);

		// realPos is the child index inside container, with -1 meaning append. Example: container
		// rows at table indices 3..6 give 0 for usedRowIndex 2 and -1 for 7. Inside that span, the
		// new row takes the position of the row found there.
		int realPos = -1;
		if (oldRows != null && oldRows.size() > 0) {
			JetRptTableRowObject first = (JetRptTableRowObject) oldRows.elementAt(0);
			int firstIndex = table.getRowIndex(first);
			JetRptTableRowObject last = (JetRptTableRowObject) oldRows.elementAt(oldRows.size() - 1);
			int lastIndex = table.getRowIndex(last);
			if (usedRowIndex < firstIndex) {
				realPos = 0;
			}
			else if (usedRowIndex > lastIndex) {
				realPos = -1;
			} else {
				JetRptTableRowObject crow = (JetRptTableRowObject) table.getTableRowObj(usedRowIndex);
				JetContainable father = crow.getParent();
				if (father != container) {
					// climb up to the ancestor that is a direct child of the container
					JetRptObject child = crow;
					// Climbs to the ancestor whose parent is container. Its index is used so the
					// new row lands before that whole nested block rather than inside it.
					do {
						father = child.getParent();
						child = (JetRptObject) father;
					} while(child.getParent() != container);
					realPos = child.getIndexInChildren();
				} else {
					realPos = crow.getIndexInChildren();
				}
			}
		}
		row = (JetRptTableRowObject) basicComponentLogic.add(container, row, realPos);

		Tabular tabular = table.getTabular();
		if (tabular != null) {
			// The grid is updated from rowIndex and insertBefore, not from usedRowIndex.
			getColDesc(tabular, rowIndex, insertBefore);
		} else {
			getBottomBorder(table);
		}
		getInvisible(table, null);
		return row;
	}

	private JetRptTableRowObject getChangeByBL(JetRptNewTable table,
	                              JetContainable container,
	                              int rowIndex, int rowStyle, boolean insertBefore,
	                              int rowHeight) {
		int usedRowIndex = rowIndex;
		if (rowIndex == -1) {
			rowIndex = table.getRowNum() - 1;
			insertBefore = false;
			usedRowIndex = rowIndex + 1;
		} else {
			if (insertBefore) {
				usedRowIndex = rowIndex;
			} else {
				usedRowIndex = rowIndex + 1;
			}
		}

		JetRptTableRowObject row = getGroupPanelBelongsto(rowStyle,
			getChangeByFmtt((JetRptObject) container, rowStyle));
		setProperty(row.height, String.valueOf(rowHeight), false);
		Vector oldRows
			= getHeaders((JetRptObject) container);
		
		int realPos = -1;
		if (oldRows == null || oldRows.size() <= 0) {
			realPos = -1;
		} else {
			JetRptTableRowObject first = (JetRptTableRowObject) oldRows.elementAt(0);
			int firstIndex = table.getRowIndex(first);
			JetRptTableRowObject last = (JetRptTableRowObject) oldRows.elementAt(oldRows.size() - 1);
			int lastIndex = table.getRowIndex(last);
			if (usedRowIndex < firstIndex) {
				realPos = 0;
			}
			else if (usedRowIndex > lastIndex) {
				realPos = -1;
			} else {
				JetRptTableRowObject crow = (JetRptTableRowObject) table.getTableRowObj(usedRowIndex);
				// The new row goes into the parent of the row found at usedRowIndex, which may be
				// a nested object rather than the given container.
				container = crow.getParent();
				realPos = crow.getIndexInChildren();
			}
		}

		row = (JetRptTableRowObject) basicComponentLogic.add(container, row, realPos);
		return row;
	}

	private JetRptTableRowObject getChangeByBLName(JetRptNewTable table,
	                              JetContainable container,
	                              int targetIndex, int rowStyle, boolean insertBefore,
	                              int rowHeight) {
		int usedRowIndex = targetIndex;

		JetRptTableRowObject row = getGroupPanelBelongsto(rowStyle,
			getChangeByFmtt((JetRptObject) container, rowStyle));
		setProperty(row.height, String.valueOf(rowHeight), false);
		
		int realPos = -1;
		// If the target belongs to another container, inserting before appends and inserting after
		// puts the row first. Within the same container, the target's index is used, plus one when
		// inserting after: index 2 becomes 3. A target that is not a row object leaves -1, so the
		// row is appended.
		JetRptObject target = table.getColumn(usedRowIndex);
		if (target instanceof JetRptTableRowObject) {
			JetContainable father = target.getParent();
			if (father != container) {
				if (insertBefore) {
					realPos = -1;
				} else {
					realPos = 0;
				}
			} else {
				realPos = father.getChildren().indexOf(target);
				if (!insertBefore) {
					realPos ++;
				}
			}
		} 

		row = (JetRptTableRowObject) basicComponentLogic.add(container, row, realPos);
		return row;
	}

	/**
	 * The label follows rowStyle. Styles 3 and 4 use the group-by value, falling back to
	 * blColumnName when it is blank: "Region" gives "GroupHeader(Region)". A non-null msg must
	 * then be a JetRptTableGroup. Unknown styles give null.
	 */
	private String getChangeByFmtt(JetRptObject msg, int rowStyle) {
		String ret = "";
		switch (rowStyle) {
			case 0:
				ret = "TableHeader";
				break;
			case 1:
				ret = "TableFooter";
				break;
			case 2:
				ret = "Detail";
				break;
			case 3:
				if (msg != null) {
					String value = ((JetRptTableGroup) msg).groupBy.getInspValue();
					if (value == null || value.trim().length() == 0) {
						value = ((JetRptTableGroup) msg).blColumnName.getInspValue();
					}
					ret = "GroupHeader(" + value + ")";
				} else {
					ret = "GroupHeader";
				}
				break;
			case 4:
				if (msg != null) {
					String value = ((JetRptTableGroup) msg).groupBy.getInspValue();
					if (value == null || value.trim().length() == 0) {
						value = ((JetRptTableGroup) msg).blColumnName.getInspValue();
					}
					ret = "GroupFooter(" + value + ")";
				} else {
					ret = "GroupFooter";
				}
				break;
			default:
				return null;
		}
		return ret;
	}


	private JetRptTableRowObject getChangeByObject(JetRptObject container,
		int targetIndex, int rowStyle, String label, boolean insertBefore) {
		JetRptTableRowObject row = getGroupPanelBelongsto(rowStyle, label);
		row = getChangeByObjectName(container, targetIndex, row, insertBefore);
		return row;
	}

	private JetRptTableRowObject getChangeByObjectName(JetRptObject container,
		int targetIndex, JetRptTableRowObject row, boolean insertBefore) {
		JetRptNewTable table = getTable(container);
		row = (JetRptTableRowObject) basicComponentLogic.add((JetContainable)container, row, targetIndex);
		// The row's position among the table's rows becomes the grid row index. When not found
		// (-1), only getHeaderInfos runs.
		Vector tablecolumn = getHeaders(table);

		getChildren(table, tablecolumn.indexOf(row), row, insertBefore);
		return row;
	}
	

	private void getChildren(JetRptNewTable table, int rowIndex, JetRptTableRowObject row, boolean insertBefore) {
		if (rowIndex == -1) {
			getHeaderInfos(table, row);
			return;
		}

		int rowNum = table.getRowNum();
		int colNum = table.getColumNum();
		Tabular tabular = table.getTabular();
		if (tabular == null) {
			// Unlike getBottomBorder, a grid is created here only when both counts are positive.
			if (rowNum > 0 && colNum > 0) {
				table.createTabular(rowNum, colNum);
			}
		} else {
			getColDesc(tabular, rowIndex, insertBefore);
		}
		getInvisible(table, null);
	}

	private int[] getColDesc(Tabular tabular, int rowIndex, boolean insertBefore) {
		int[] updateIndics = null;
	
		// An index past the grid end, or -1, appends a row and returns null, so nothing is split.
		// Otherwise each grid cell reported by insertGridRow is re-split at its own current height
		// and width.
		if (rowIndex >= tabular.getRowNum() || rowIndex == -1) {
			tabular.appandRow();
		} else {
			updateIndics = tabular.insertGridRow(rowIndex, insertBefore);
		}
		for (int i = 0; updateIndics != null && i < updateIndics.length; i ++) {
			tabular.split(updateIndics[i], tabular.getGridHeight(updateIndics[i]),
				tabular.getGridWidth(updateIndics[i]));
		}
		return updateIndics;
	}
	
	private int[] getColIndex(Tabular tabular, int colIndex, boolean insertBefore) {
		int[] updateIndics = null;
	
		// Callers pass colIndex already normalised from -1. An index at or past the grid width
		// appends a column.
		if (colIndex >= tabular.getColumnNum()) {
			tabular.appandColumn();
		} else {
			updateIndics = tabular.insertGridColumn(colIndex, insertBefore);
		}
		for (int i = 0; updateIndics != null && i < updateIndics.length; i ++) {
			tabular.split(updateIndics[i], tabular.getGridHeight(updateIndics[i]),
				tabular.getGridWidth(updateIndics[i]));
		}
		return updateIndics;
	}


	private void getColNum(JetRptNewTable table, JetRptTableRowObject row, boolean insertBefore) {
		getChildren(table, -1, row, insertBefore);
	}

	private int getColumNum(JetRptObject msg) {
		// Matches by identity, not equals, and returns -1 when msg is not among its parent's
		// children.
		Vector items = ((JetRptObject) msg.getParent()).getChildren();
		for(int i = 0; i < items.size(); i ++) {
			if (msg == items.elementAt(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * create row base on where you focus
	 */
	@Override
	public JetRptTableRowObject addRow(JetRptObject msg, int rowStyle) {
		String currentGroupName = getChangeByFmtt(msg, rowStyle);
		JetRptTableRowObject row;
		JetRptNewTable table = getTable(msg);
		row = getColumWidth(msg, rowStyle, currentGroupName, table.getDefaultRowHeight());
		return row;
	}

	private JetRptTableRowObject getColumWidth(JetRptObject msg, int rowStyle, String currentGroupName, int rowHeight) {
		JetRptTableRowObject row = getGroupPanelBelongsto(rowStyle, currentGroupName);
		setProperty(row.height, String.valueOf(rowHeight), false);
		return getColumn(msg, row);
	}

	/**
	 * add new row. may create tabular
	 */
	private JetRptTableRowObject getColumn(JetRptObject msg, JetRptTableRowObject row) {
		JetRptTableRowObject ret = null;
		JetRptNewTable table = null;
		if (msg instanceof JetRptNewTable) {
			table = (JetRptNewTable) msg;
		} else {
			table = getTable(msg);
		}
		ret = getGroupPanels(table, msg, row);
		return ret;
	}
	

	@Override
	public JetRptTableGroup insertGroup(JetRptObject container,
	                                    String spName,
	                                    String groupBy,
	                                    boolean isGlobal,
	                                    int groupDepth,
	                                    boolean insertBefore,
	                                    int groupField,
	                                    String groupName) {
		// Operands and on-the-fly formulas are recomputed only when the new group sits inside a
		// table.
		JetRptTableGroup ret = getColumnIndex(container, spName, groupBy, isGlobal, groupDepth, insertBefore, groupField, groupName, null);

		JetRptNewTable table = getTable(ret);
		if (table != null) {
			getOperands(table, true);
			getOnTheFlyFormulaMeasureLogic(table, true);
		}
		return ret;
	}

	private JetRptTableGroup getColumnIndex(JetRptObject container,
	                                    String spName,
	                                    String groupBy,
	                                    boolean isGlobal,
	                                    int groupDepth,
	                                    boolean insertBefore,
	                                    int groupField,
	                                    String groupName,
	                                    DisplayFieldInfo fieldInfo) {
		JetRptNewTable table = getTable(container);
		
		DataSet dataSet = getUsedDataSet(table);
		DataSet dataKey = dataSet;
		TableRelatedData paragraphLogic = getParagraphLogic(table, dataSet, dataKey);
		
		// groupDepth is a reference column index. It must lie after the container group's last
		// group column and no further right than the first group column of the group from
		// exportToDHTML. Example: bounds 3..5 make groupDepth 1 invalid, so it resets to -1 with a
		// trace message.
		if (groupDepth != -1) {
			int usedGroupDepth = groupDepth;
			if (!insertBefore)
				usedGroupDepth = groupDepth + 1;

			int rangeRightColindex = table.getColumNum();
			int rangeLeftColindex = 0;
			JetRptTableGroup newGroup = exportToDHTML((JetContainable) container);
			if (container instanceof JetRptTableGroup) {
				Vector oldAxisR = table.getTableGroupColumns((JetRptTableGroup) container);
				if (oldAxisR.size() > 0) {
					JetRptObject gdc = (JetRptObject)oldAxisR.elementAt(oldAxisR.size()-1);
					rangeLeftColindex = table.getColumnIndex(gdc) + 1;
				}
			}
			if (newGroup != null) {
				Vector oldAxisR = table.getTableGroupColumns(newGroup);
				if (oldAxisR.size() > 0) {
					JetRptObject gdc = (JetRptObject)oldAxisR.elementAt(0);
					rangeRightColindex = table.getColumnIndex(gdc);
				}
			}
			if (usedGroupDepth < rangeLeftColindex || usedGroupDepth > rangeRightColindex) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "fault-tolerance:new gc location can not meet conditions of new group structure. Change gc ref-column index "
						+ groupDepth + " to -1.");
				}
				groupDepth = -1;
			}
		}

		getSpecialFunction(table, container);

		JetRptTableGroup group = getComponentTitleInfo(paragraphLogic, container, spName, groupBy, false, !isGlobal);

		// Recomputed after the possible reset; -1 stays -1 even when inserting after.
		int usedGroupDepth = groupDepth;
		if (groupDepth != -1 && !insertBefore)
			usedGroupDepth = groupDepth + 1;
		JetRptTableColumn column = getSpecifieldDescs(table, group, usedGroupDepth);
		if (!isGlobal)
			refreshCells(table, getInlinePanels(column));

		// Local groups mark their column "true", global groups "false".
		String idvalue = "true";
		if (isGlobal) { idvalue = "false"; }
		getId(column, idvalue, false);

		getColumnNum(paragraphLogic, group, (JetRptTableGroupColumn) column, groupField, groupName, isGlobal, fieldInfo);

		Vector groups = new Vector();
		groups.add(group);
		getProperty(paragraphLogic, groups);

		return group;
	}

	private void getColumnNum(TableRelatedData paragraphLogic,
	                                           JetRptTableGroup group,
	                                           JetRptTableGroupColumn col,
	                                           int groupField,
	                                           String groupName,
	                                           boolean isGlobal,
	                                           DisplayFieldInfo fieldInfo) {
		JetRptNewTable table = paragraphLogic.table;
		JetRptTableCell dataCol = null;
		JetRptTableCell dataCol2 = null;
		// groupField 0 puts the field in the group header, 1 in the group's detail row, and 2 in
		// the group header at the column's own index. The group label always goes in the table
		// header at the column's index. Other values add nothing.
		switch (groupField) {
			case 0:
				{
					Vector objs = getTableColGroup(group);
					if (objs.size() > 0) {
						JetRptTableGroupHeader header = (JetRptTableGroupHeader)objs.elementAt(0);

						// keep same width
						getColumnWidth(table, header, group.getFooters().size() > 0 ? (JetRptTableGroupFooter) group.getFooters().elementAt(0) : null);

						JetRptTableHeader tableheader = table.getTableHeader();
						int colIndex = table.getColumnIndex(col);
						// When a column exists to the right, the field goes into that column's
						// header cell instead.
						if (table.getTableColumn(colIndex + 1) != null) {
							getId(col, "true", false);
							dataCol = getTableCell(table, table.getRowIndex(header), colIndex + 1);
							dataCol2 = getTableCell(table, table.getRowIndex(tableheader), colIndex);
						} else {
							dataCol = getTableCell(table, table.getRowIndex(header), colIndex);
							dataCol2 = getTableCell(table, table.getRowIndex(tableheader), colIndex);
						}
					}
					break;
				}
			case 1:
				{
					JetRptTableRowObject detail = getComponentCurrentRenderer(group);
					if (detail != null) {
						int colIndex = table.getColumnIndex(col);
						dataCol = getTableCell(table, table.getRowIndex(detail), colIndex);
						dataCol2 = getTableCell(table, table.getRowIndex(table.getTableHeader()), colIndex);
					}
					break;
				}
			case 2:
				{
					Vector objs = getTableColGroup(group);
					if (objs.size() > 0) {
						JetRptTableGroupHeader gheader = (JetRptTableGroupHeader)objs.elementAt(0);
						int colIndex = table.getColumnIndex(col);
						if (gheader != null) {
							dataCol = getTableCell(table, table.getRowIndex(gheader), colIndex);
							dataCol2 = getTableCell(table, table.getRowIndex(table.getTableHeader()), colIndex);
						}
					}
					break;
				}
			default:
				break;
		}

		if (dataCol != null) {
			JetRptSystemField field = addAll();
			addField(dataCol, field);
			getCurKey(paragraphLogic, group.blColumnName.get(), group.groupBy.get(), fieldInfo == null ? null : fieldInfo.getDisplayName(), field,
				fieldInfo == null? null : fieldInfo.getProperties(), fieldInfo == null? null : fieldInfo.getMarks(), fieldInfo == null? null : fieldInfo.getFlags());

			// LogicColumn is fixed at "2". DataEvaluationSetting 1 is set for local groups, and
			// for groupField 0 even when global.
			field.nameToProperty("LogicColumn").setUnitValue("2");
			if (!isGlobal || groupField == 0) {
				((JetEnumeration) field.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
			}

			// The label text field is added only when a group name is given and the table header
			// cell exists.
			if (dataCol2 != null && groupName != null) {
				JetRptField dataField = simpleComponentLogic.createSimpleField("", "", 9, 0);
				((JetRptTextField) dataField).text.set(groupName);
				bottomBorderWidth(dataField, isFromBl(field), new Hashtable(), null, false);
				addField(dataCol2, dataField);
			}
		}
	}
}
