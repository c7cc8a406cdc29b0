package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.VisualBox;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic{

	private class TableRelatedData
	{
		private DataSet dataSet;
		private DataSet usedDataSet;
		private IReport report;
		private JetRptNewTable table;
		private boolean changed = false;
	}

	/**
	 * Scans from the end, so the last footer or group footer child wins.
	 */
	private JetRptTableRowObject getGroupNameContainer(JetRptObject parent){
		Vector children = parent.getChildren();
		if (children == null) return null;

		for (int i = children.size() - 1; i >= 0; i--) {
			JetRptObject  c = (JetRptObject) children.elementAt(i);
			if (c instanceof JetRptTableGroupFooter
					|| c instanceof JetRptTableFooter) {
				return (JetRptTableRowObject) c;
			}
		}
		return null;
	}

	/**
	 * Collects detail rows in child order, descending into nested groups.
	 */
	private Vector getGroupNameLocation(JetRptObject table) {
		Vector detailRows = new Vector();

		Vector children = table.getChildren();
		for(int i = 0 ; i < children.size() ; i ++) {
			JetRptObject co = (JetRptObject)children.elementAt(i);
			if(co instanceof JetRptTableDetail) {
				detailRows.add(co);
			}
			else if(co instanceof JetRptTableGroup) {
				detailRows.addAll(getGroupNameLocation((JetRptTableGroup)co));
			}
		}

		return detailRows;
	}

	private JetRptTableGroup addGroup(TableRelatedData trdata, Vector vec, String groupByName, String headerName, boolean keepHeader) {
		// An empty list creates no group.
		if (vec.size() == 0) return null;

		JetRptTableGroup g = clear();
		g.groupBy.set(groupByName);
		g.blColumnName.set(headerName);

		JetRptTableDetail temp = (JetRptTableDetail) vec.elementAt(0);
		JetContainable parent = temp.getParent();
		// The insert position is taken from the first detail before the details are moved out of
		// the parent.
		int diff = getColumNum(temp);

		for(int i=0 ; i < vec.size() ; i ++) {
			basicComponentLogic.add(g, (JetRptObject) basicComponentLogic.remove((JetRptObject) vec.elementAt(i)), -1, false);
		}

		g = (JetRptTableGroup) basicComponentLogic.add(parent, g, diff);

		getDataSqlType(trdata, g, true, keepHeader);

		return g;
	}

	@Override
	public JetRptNewTable removeGroup(JetRptTableGroup group) {
		JetRptNewTable table = getTable(group);
		getGroupNameRowLocation(table, group, true);
		return table;
	}

	/**
	 * Unwraps a group. Its group columns are removed, and its body children move into the parent
	 * after the group's slot. Its header and footer rows are deleted from the table, then re-added
	 * to the detached group that is returned.
	 */
	private JetRptTableGroup getGroupNameRowLocation(JetRptNewTable table, JetRptTableGroup node, boolean removeCols) {
		node.setSpecialFunction(null);

		JetContainable parent = (JetContainable)node.getParent();
		// The group's index is read before any children move, and the group stays at that index
		// until it is removed below.
		int indexP = parent.getChildren().indexOf(node);

		Vector children = node.getChildren();

		int level = node.getGroupLevel();
		Vector gcolumns = table.getTableGroupColumns(node);

		getDisplayInfo(table, level + 1, -1, -1);

		if (removeCols && gcolumns.size() > 0) {
			// Columns are removed last to first.
			for(int k = gcolumns.size() - 1 ; k >= 0 ; k --)
			{
				JetRptTableGroupColumn c = (JetRptTableGroupColumn) gcolumns.elementAt(k);
				removeColumn(table, table.getColumnIndex(c));
			}
		}

		int diff = 0;
		Vector jetIns = new Vector();

		// Children are walked last to first. Each moved child is placed one slot further past the
		// group, counted by diff.
		for (int i = children.size() - 1; i >= 0; i--) {
			JetRptObject child = (JetRptObject) children.elementAt(i);

			if (child instanceof JetRptTableGroupHeader
					|| child instanceof JetRptTableGroupFooter) {
				jetIns.add(getIExpression(table,(JetRptTableRowObject) child));
				continue;
			}

			basicComponentLogic.add(parent, basicComponentLogic.remove(child), indexP + diff + 1, false);
			diff ++;
		}

		JetRptTableGroup group = (JetRptTableGroup) basicComponentLogic.remove(node);

		for(int i=0 ; i < jetIns.size() ; i ++)
		{
			JetObject row = (JetObject) jetIns.elementAt(i);
			basicComponentLogic.add(group,row, -1, false);
		}

		return group;

	}

	/**
	 * Type codes: 0 header, 1 footer, 2 detail, 3 group header, 4 group footer. Any other code
	 * returns null.
	 */
	private JetRptTableRowObject getGroupPanelBelongsto(int type, String label) {
		JetRptTableRowObject row = null;

		switch(type){
		case 0 :
			row = new JetRptTableHeader();
			break;
		case 1 :
			row = new JetRptTableFooter();
			break;
		case 2 :
			row = new JetRptTableDetail();
			break;
		case 3 :
			row = new JetRptTableGroupHeader();
			break;
		case 4 :
			row = new JetRptTableGroupFooter();
			break;
		default :
			return null;
		}

		row.setEditable();
		row.label.set(label);

		return row;
	}

	private JetRptTableRowObject getGroupPanels(JetRptNewTable table, JetRptObject node, JetRptTableRowObject rowObj) {
		if(node.equals(table))
		{
			JetRptTableGrid grid = table.getTableGrid();
			// Rows added to the table go at the grid's index, ahead of the grid.
			basicComponentLogic.add(table , rowObj, getColumNum(grid));
			getHeaderInfos(table, rowObj);
		}
		else if(node instanceof JetRptTableGroup)
		{
			basicComponentLogic.add((JetContainable)node , rowObj);
			if(getGroupType(node) == null)
				getHeaderInfos(table, rowObj);
			else
				getColNum(table, rowObj, true);
		}

		return rowObj;
	}

	/**
	 * Moves forward through the following siblings until one contains rows, and returns the first
	 * such row.
	 */
	private JetRptTableRowObject getGroupType(JetRptObject table) {
		JetRptObject tmp = getHeaderInfo(table);

		if(tmp == null) return null;

		Vector rows = getHeaders(tmp);

		if(rows.size() == 0) {
			return getGroupType(tmp);
		}

		return (JetRptTableRowObject) rows.elementAt(0);
	}

	/**
	 * Returns the next sibling, or null when the node is last or the next sibling is the grid.
	 */
	private JetRptObject getHeaderInfo(JetRptObject node) {
		Vector siblings = ((JetRptObject) node.getParent()).getChildren();
		int index = siblings.indexOf(node);
		if (index + 1 >= siblings.size()) return null;
		JetRptObject rt = (JetRptObject) siblings.elementAt(index + 1);
		if (rt instanceof JetRptTableGrid) return null;
		return rt;
	}

	private JetRptObject getHeaderInfos(JetRptNewTable table, JetRptTableRowObject parent) {
		int rowNum = table.getRowNum();
		int colNum = table.getColumNum();
		Tabular bt = table.getTabular();
		// A tabular is only created when none exists and both dimensions are positive. An existing
		// one is refreshed instead.
		if(bt == null && rowNum > 0 && colNum > 0)
		{
			table.createTabular(rowNum, colNum);
		} else if (bt != null) {
			getColDesc(bt, -1, false);
		}

		getInvisible(table, null);

		return table;
	}

	private Vector getHeaders(JetRptObject table) {
		return getHeight(table, true);
	}

	/**
	 * Pre-order walk collecting row objects. Cell and grid branches are not descended. Inline
	 * group headers with a reference x index are left out. With needBranch false, only rows
	 * directly under the branch are collected.
	 */
	private Vector getHeight(JetRptObject branch, boolean needBranch) {
		Vector rv = new Vector();

		if (branch == null) return rv;

		TreeIterater ti = new TreeIterater(branch, false);
		Object object;
		while( (object = ti.next()) != null){
			if(object instanceof JetRptTableCell || object instanceof JetRptTableGrid){
				ti.skipBranch();
			}
			if(object instanceof JetRptTableGroupHeader){
				if(((JetRptTableGroupHeader)object).isInline() && ((JetRptTableGroupHeader)object).getRefXIndex() != -1) continue;
			}
			if(object instanceof JetRptTableRowObject) rv.add(object);
			if(!needBranch && !object.equals(branch)&& object instanceof JetContainable)
				ti.skipBranch();
		}

		return rv;
	}

	@Override
	public JetRptNewTable removeRow(JetRptNewTable table, int rowIndex) {
		// A table with one row is returned unchanged.
		if(table.getRowNum() == 1 )
			return table;

		// rowIndex counts rows in the order getHeaders returns them.
		JetRptTableRowObject row = (JetRptTableRowObject) getHeaders(table).elementAt(rowIndex);
		getIExpression(table, row);
		getOnTheFlyFormulaMeasureLogic(table, true);
		return table;
	}

	/**
	 * Inline rows skip the grid path. For other rows, the grid row is deleted while the row is
	 * still attached, because its row index is needed. The row's cells are then offered as froms,
	 * so grid ids that remain can reuse them.
	 */
	private JetRptTableRowObject getIExpression(JetRptNewTable table, JetRptTableRowObject rowObj) {
		if(rowObj.isInline()) return removeInlinePanel(rowObj);

		// The cells are captured before the row object is removed.
		Vector cells = getRowCells(rowObj);

		getIReportOf(table, table.getRowIndex(rowObj));

		rowObj = (JetRptTableRowObject) basicComponentLogic.remove(rowObj);
		IntKeyHashtable cellList = new IntKeyHashtable();
		for(int i=0 ; i < cells.size() ; i ++) 	{
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			cellList.put(cell.getId(), cell);
		}
		getJetRptFlyFormulaList(table, null, cellList);

		return rowObj;
	}

	private void getIReportOf(JetRptNewTable table, int rowIndex) {
		if(table.getTabular() != null)
			table.getTabular().deleteGridRow(rowIndex);
	}

	@Override
	public JetRptNewTable setRowHeight(JetRptNewTable table, int rowIndex, int rowHeight) {
		return setRowHeight(table, rowIndex, rowHeight, false);
	}

	@Override
	public JetRptNewTable setRowHeight(JetRptNewTable table, int rowIndex, int rowHeight, boolean maximise) {
		JetRptTableRowObject row = (JetRptTableRowObject) getHeaders(table).elementAt(rowIndex);

		if(row == null)
		{
			JRLog.trace(3, 3215013, new Object[] {"Set row height: " ,
					" table=" + table.getInstName() , " rowIndex=" + rowIndex , " height=" + rowHeight});
			return table;
		}

		setProperty(row.height, String.valueOf(rowHeight), true);

		Vector cells = getInstNameDirectly(row);
		for(int i=0 ; cells != null && i < cells.size() ; i ++)
			getMinX(table, (JetRptTableCell) cells.elementAt(i), maximise);

		getOnTheFlyFormulaMeasureLogic(table, true);
		return table;
	}

	/**
	 * A null property is ignored. The old value is read before the change so the view logic can
	 * record it for undo; references record null. All change-source markers are cleared after the
	 * new value is set.
	 */
	private void setProperty(JetProperty prop, String value, boolean setUndoable) {
		if(prop == null) return;

		String old = (prop instanceof JetReference)? null : prop.toUnitString();

		prop.setUnitValue(value);
		prop.setChangeByBL(null);
		prop.setChangeByFmtt(null);
		prop.setChangeByObject(null);

		if(setUndoable) {
			ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) prop.getParent(), prop, old);
		}
	}

	/**
	 * Sets the invisible and suppressed flags together to the same value.
	 */
	private void getId(VisualBox cell, String value, boolean undoable) {
		setProperty(cell.getInvisible(), value, undoable);
		setProperty(cell.getSuppressed(), value, undoable);
	}

	/**
	 * True if either flag is set.
	 */
	private boolean getInLineHeaders(VisualBox cell) {
		return cell.getInvisible().booleanValue() || cell.getSuppressed().booleanValue();
	}

	private JetRptNewTable getIndentSize(JetRptNewTable table, int rowIndex, int delta) {
		JetRptTableRowObject row = (JetRptTableRowObject) getHeaders(table).elementAt(rowIndex);

		if(row == null)
		{
			JRLog.trace(3, 3215013, new Object[] {"Set row height: " ,
					" table=" + table.getInstName() , " rowIndex=" + rowIndex , " height=" + delta});
			return table;
		}
		return getIndexInChildren(table, row, delta);
	}

	private JetRptNewTable getIndentX(JetRptNewTable table, JetRptTableRowObject row, int delta) {
		setProperty(row.height, String.valueOf(delta), true);

		Vector cells = getRowCells(row);
		for(int i=0 ; cells != null && i < cells.size() ; i ++)
			getMinX(table, (JetRptTableCell) cells.elementAt(i), false);

		getOnTheFlyFormulaMeasureLogic(table, true);
		return table;
	}

	private JetRptNewTable getIndexInChildren(JetRptNewTable table, JetRptTableRowObject row, int delta) {
		setProperty(row.height, String.valueOf(delta), true);
		Vector cells = getRowCells(row);
		for(int i=0 ; cells != null && i < cells.size() ; i ++)
			getMinX(table, (JetRptTableCell) cells.elementAt(i), true);
		return table;
	}

	@Override
	public JetRptNewTable getTable(JetRptObject obj) {
		if(obj == null) return null;
		if(obj instanceof JetRptNewTable)
			return (JetRptNewTable) obj;
		else
		{
			JetObject parent = (JetObject) obj.getParent();
			while(parent != null)
			{
				if(parent instanceof JetRptNewTable)
					return (JetRptNewTable) parent;
				parent = (JetObject) parent.getParent();
			}
		}
		return null;
	}

	@Override
	public JetRptNewTable removeColumn(JetRptNewTable table, int colIndex) {
		// With a single column, a column is first obtained from getBindDataContainer and its cells
		// are styled before the removal goes ahead.
		if(table.getColumNum() == 1)
		{
			Vector cells = getInlinePanels(getBindDataContainer(table, -1, false, table.getDefaultColumnWidth(), 3, null, false, false));
			applyStyle(table, cells);
		}

		JetRptTableColumn column = table.getTableColumn(colIndex);

		if(column == null) return table;

		// The tabular column is deleted using the column's index while the column is still
		// attached.
		if(table.getTabular() != null)
			table.getTabular().deleteGridColumn(table.getColumnIndex(column));

		basicComponentLogic.remove(column);

		getInvisible(table, null);
		getOperands(table, true);
		return table;
	}

	/**
	 * Cells whose first column is this column; spanning cells that start earlier are excluded.
	 */
	private Vector getInlinePanels(JetRptTableColumn column) {
		Vector container = new Vector();
		JetRptNewTable table = getTable(column);
		int colIndex = table.getColumnIndex(column);
		Vector cells = table.getTableCells().elements();
		for(int i = 0 ; i < cells.size() ; i ++)
		{
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(colIndex == cell.getXIndex())
			{
				container.add(cell);
			}
		}
		return container;
	}

	private Vector getInspValue(JetRptNewTable table, int rowIndex) {
		Vector container = new Vector();
		Vector cells = table.getTableCells().elements();
		for(int i=0 ; i < cells.size() ; i ++) {
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(rowIndex == cell.getYIndex()) container.add(cell);
		}
		return container;
	}

	/**
	 * Cells covering this column, including spans. x=1 with cols=3 covers columns 1 to 3.
	 */
	private Vector getInstName(JetRptTableColumn column) {
		Vector container = new Vector();
		JetRptNewTable table = getTable(column);
		int colIndex = table.getColumnIndex(column);
		Vector cells = table.getTableCells().elements();
		for(int i=0 ; i < cells.size() ; i ++) {
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			int x = cell.getXIndex();
			int cols = cell.getColNum();
			if(colIndex >= x && colIndex < x + cols) container.add(cell);
		}

		return container;
	}

	/**
	 * Inline rows own no grid cells.
	 */
	private Vector getInstNameDirectly(JetRptTableRowObject row) {
		JetRptNewTable table = getTable(row);
		if(row.isInline())
			return new Vector();

		Vector container = new Vector();
		int rowIndex = table.getRowIndex(row);
		Vector cells = table.getTableCells().elements();
		for(int i=0 ; i < cells.size() ; i ++) {
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			int y = cell.getYIndex();
			int rows = cell.getRowNum();

			// Includes cells spanning down into this row.
			if(rowIndex >= y && rowIndex < y + rows) container.add(cell);
		}
		return container;
	}

	private void getInvisible(JetRptNewTable table, IntKeyHashtable froms) {
		getJetRptFlyFormulaList(table, froms, null);
	}

	/**
	 * Rebuilds the cell objects from the tabular's row groups. Grid ids with no cell get a new
	 * cell. Cells found in the table or in froms are moved into their row, in grid order, and take
	 * the grid's position and span. Any cell whose id no grid entry produced is removed at the
	 * end.
	 */
	private void getJetRptFlyFormulaList(JetRptNewTable table, IntKeyHashtable fromTable, IntKeyHashtable froms) {
		if(table.getTabular() == null) return;
		Tabular bt = table.getTabular();

		ArrayList list = bt.getRowGroup();
		IntVector gridIDs = new IntVector();
		for(int i = 0 ; i < list.size() ; i ++)
		{
			IntVector ids = (IntVector)list.get(i);

			// Tracks the next insertion index per row object, so cells of the same row keep grid
			// order within one row group.
			Hashtable rowChildren = new Hashtable();

			int index = 0;
			for(int j = 0 ; j < ids.size() ; j ++)
			{
				int gridID = ids.elementAt(j);
				gridIDs.addElement(gridID);

				int x = bt.getMinX(gridID);
				int y = bt.getMinY(gridID);
				int cols = bt.getGridWidth(gridID);
				int rows = bt.getGridHeight(gridID);

				JetRptTableCell cell = table.getTableCell(gridID);
				boolean borrowed = false;
				// A cell missing from the table may come from froms. Its old parent is then not
				// used; it goes into the row at grid line y.
				if(cell == null && froms != null) {
					cell = (JetRptTableCell)froms.get(gridID);
					borrowed = true;
				}

				if(cell == null)
				{
					JetRptTableRowObject rowObj = table.getTableRowObj(y);

					index = 0;
					Integer n = (Integer) rowChildren.get(rowObj);
					if(n != null) index = n.intValue();

					cell = new JetRptTableCell(x, y, cols, rows);
					cell.setEditable();
					cell.setId(gridID);

					basicComponentLogic.add((JetContainable)rowObj, cell, index);
					rowChildren.put(rowObj, new Integer(++index));
					getBreakFieldName(cell);
				}
				else
				{
					JetRptObject parent = null;
					if(borrowed)
						parent = table.getTableRowObj(y);
					else
						parent = (JetRptObject)cell.getParent();

					index = 0;
					Integer n = (Integer) rowChildren.get(parent);
					if(n != null) index = n.intValue();

					basicComponentLogic.add((JetContainable)parent, basicComponentLogic.remove(cell), index);
					rowChildren.put(parent, new Integer(++index));

					cell.setXIndex(x);
					cell.setYIndex(y);
					cell.setRowNum(rows);
					cell.setColNum(cols);

					// move the recorded child objects into the cell
					if(fromTable != null)
					{
						Vector vector = (Vector) fromTable.get(gridID);
						if(vector != null)
						{
							Vector children = cell.getChildren();
							for(int k = 0; k < vector.size() ; k ++)
							{
								JetRptObject kid = (JetRptObject) vector.elementAt(k);
								if(!children.contains(kid)) {
									basicComponentLogic.add(cell, basicComponentLogic.remove(kid), -1, false);

									if(kid instanceof JRObjectTemplate) {
										// A moved child wider than its cell is shrunk to fit.
										// Horizontal tables compare against the cell height,
										// others against the cell width.
										if(table.horizontal.get() && ((JRObjectTemplate)kid).width.getUnit() > cell.height.getUnit())
											setProperty(((JRObjectTemplate)kid).width, String.valueOf(cell.height.getUnit()), true);
										else if(!table.horizontal.get() && ((JRObjectTemplate)kid).width.getUnit() > cell.width.getUnit())
											setProperty(((JRObjectTemplate)kid).width, String.valueOf(cell.width.getUnit()), true);
									}
								}
							}
						}
					}
				}

				getJetRptFlyMeasureList(table, cell, false);
				getMinX(table, cell, false);
			}
		}

		Vector vector = table.getTableCells().elements();

		// Walks backwards so removing a cell does not shift the entries still to be checked.
		for(int i = vector.size() - 1 ; i > -1 ; i --)
		{
			JetRptTableCell cell = (JetRptTableCell) vector.elementAt(i);
			if(!gridIDs.contains(cell.getId()))
				basicComponentLogic.remove(cell);
		}

	}

	/**
	 * The cell width is the sum of the column widths it spans. For example, with x=2, cols=2 and
	 * column widths 40 and 60, the width is 100.
	 */
	private void getJetRptFlyMeasureList(JetRptNewTable table, JetRptTableCell cell, boolean height) {
		int x = cell.getXIndex();
		int cols = cell.getColNum();

		int width = 0;
		for(int i = 0 ; i < cols ; i ++) width += table.getColumWidth(i + x).getUnit();

		// The old width is read before setProperty overwrites it, because the scale needs both
		// values.
		int iwidth = cell.width.getUnit();

		setProperty(cell.width, String.valueOf(width), true);

		if(height)
		{
			float scale = 1;
			// A zero old width keeps the scale at 1 instead of dividing by zero.
			if(iwidth != 0)
				scale = (float)getModeRendererLogic(width, cell)/getModeRendererLogic(iwidth, cell);

			if(table.horizontal.get())
			{
				getLocationY(cell, scale);
			}
			else getLeftBorder(cell, scale);
		}
	}

	private void getLeftBorder(JetRptTableCell cell, float scale) {
		Vector info = cell.getChildren();
		for(int i =0 ; i < info.size() ; i ++)
		{
			JetRptObject obj = (JetRptObject) info.elementAt(i);
			if(obj instanceof JetRptParagraph)
			{
				Vector items = getParagraphItems((JetRptParagraph) obj);
				for(int j = 0 ; j < items.size() ; j ++)
					if(items.elementAt(j)instanceof JetRptField )
						getLocationX(cell, (JetRptField)items.elementAt(j), scale);
			}
			else if(obj instanceof JetRptField )
			{
				getLocationX(cell, (JetRptField)obj, scale);
			}
		}
	}

	/**
	 * The scaled x is truncated by the int cast; x=50 with scale 1.5 gives 75. A non-positive
	 * width is replaced by the full cell width rather than scaled.
	 */
	private void getLocationX(JetRptTableCell cell, JRObjectTemplate field, float scale) {
		setProperty(field.x, String.valueOf((int)(field.x.getUnit() * scale)), true);

		if(field.width.getUnit() <= 0)
			setProperty(field.width, String.valueOf(cell.width.getUnit()), true);
		else setProperty(field.width, String.valueOf((int)(field.width.getUnit() * scale)), true);
	}

	private void getLocationY(JetRptTableCell cell, float scale) {
		Vector info = cell.getChildren();
		for(int i =0 ; i < info.size() ; i ++)
		{
			JetRptObject obj = (JetRptObject) info.elementAt(i);
			if(obj instanceof JetRptParagraph)
			{
				Vector items = getParagraphItems((JetRptParagraph) obj);
				for(int j = 0 ; j < items.size() ; j ++)
					if(items.elementAt(j)instanceof JetRptField )
						getMarks(cell, (JetRptField)items.elementAt(j), scale);
			}
			else if(obj instanceof JetRptField )
			{
				getMarks(cell, (JetRptField)obj, scale);
			}
		}
	}

}
