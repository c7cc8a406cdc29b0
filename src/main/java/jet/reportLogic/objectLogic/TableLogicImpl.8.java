package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	
	private class TableRelatedData {
		private IReport report;
		private DataSet dataSet;
		private DataSet usedDataSet;
		private JetRptNewTable table;
		private boolean changed = false;
	}
	
	private void getColumnWidth(
			JetRptNewTable table,
			JetRptTableGroupHeader header,
			JetRptTableGroupFooter footer) {

		int detailRowIndex = table.getRowIndex(header);

		// Split the multi-row cells of the group header and footer at their rows.
		if (header != null || footer != null) {
			// Format header.
			if (header != null) {
				Vector headerCells = getInstNameDirectly(header);
				for (Iterator iter = headerCells.iterator(); iter.hasNext();) {
					JetRptTableCell cell = (JetRptTableCell) iter.next();
					if(cell.getRowNum() > 1
							&& (cell.getYIndex() < detailRowIndex || cell
									.getYIndex()
									+ cell.getRowNum() - 1 >= detailRowIndex)) {
						cell = getFuncSqlType(table, cell, detailRowIndex,
								true);
					}
					// This check uses the cell returned by the first call, and a null return skips
					// it. Example: a cell starting at row 2 and spanning 3 rows, with the header
					// at row 3, goes to getFuncSqlType at row 3. It goes again at row 4 if the
					// returned cell still reaches past row 3.
					if(cell != null && cell.getRowNum() > 1
							&& cell.getYIndex() + cell.getRowNum() - 1 > detailRowIndex){
						cell = getFuncSqlType(table, cell, detailRowIndex + 1, true);
					}
				}
			}

			// Format footer.
			if (footer != null) {
				int footerRowIndex = table.getRowIndex(footer);
				Vector footerCells = getInstNameDirectly(footer);
				for (Iterator iter = footerCells.iterator(); iter.hasNext();) {
					JetRptTableCell cell = (JetRptTableCell) iter
							.next();
					if (cell.getRowNum() > 1
							&& (cell.getYIndex() < footerRowIndex || cell
									.getYIndex()
									+ cell.getRowNum() - 1 >= footerRowIndex)) {
						cell = getFuncSqlType(table, cell, footerRowIndex, true);
					}
					if(cell != null && cell.getRowNum() > 1
							&& cell.getYIndex() + cell.getRowNum() - 1 > footerRowIndex){
						getFuncSqlType(table, cell, footerRowIndex + 1, true);
					}
				}
			}

			getInvisible(table, null);
		}

		merge(getInstNameDirectly(header));
		merge(getInstNameDirectly(footer));
	}

	/**
	 * Reaching a footer ends the search, and the group's header becomes the result. This group's
	 * own header is remembered and skipped, as are rows for which getInLineHeaders is true. Any
	 * other row stops the search and is returned, after getId is called on the remembered header.
	 */
	private JetRptTableRowObject getComponentCurrentRenderer(JetRptTableGroup grp) {
		Vector children = getHeaders(grp);
		JetRptTableRowObject header = null;
		JetRptTableRowObject obj = null;
		for (int i = 0; i < children.size(); i++) {
			obj = (JetRptTableRowObject) children.elementAt(i);
			if (obj instanceof JetRptTableGroupFooter) {
				obj = null;
				break;
			}
			if ((obj instanceof JetRptTableGroupHeader)
					&& obj.getParent().equals(grp)) {
				header = obj;
				obj = null;
				continue;
			}
			if (getInLineHeaders(obj))
				continue;
			break;
		}
		if (obj != null)
			getId(header, "true", false);
		else
			obj = header;
		return obj;
	}

	/**
	 * Inserts a group into the target group, or into its parent when bBefore is set.
	 */
	@Override
	public JetRptTableGroup insertGroup(JetRptTableGroup targetObj,
			String dsName, String fieldName, boolean bBefore,
			boolean forGrpFooter, int summaryPosition, boolean indentGroupNames,
			int position, String aggFunction) {
		JetRptObject groups = targetObj;
		if (bBefore)
			groups = (JetRptObject) targetObj.getParent();
		return insertGroup(groups, dsName, fieldName, forGrpFooter,
				summaryPosition, indentGroupNames, position, aggFunction);
	}

	/**
	 * 1.Create group header and footer. 2.Add field to the group.
	 */
	private JetRptTableGroup getComponentTitleInfo(
			TableRelatedData tableData, JetRptObject group, String dsName,
			String fieldName, boolean forGrpFooter, boolean indentGroupNames) {
		// Only a table or a table group can take a new group; anything else returns null before
		// any change.
		if (!(group instanceof JetRptNewTable)
				&& !(group instanceof JetRptTableGroup))
			return null;
		JetRptTableGroup result = getDataSourceName(
				group, dsName, fieldName);
		getDataSqlType(
				tableData, result, forGrpFooter, indentGroupNames);

		// Style the group name field from the group's column.
		if (forGrpFooter)
			getCountedTableContents(
					tableData, result);

		return result;
	}

	/**
	 * Applies the style and format of the group's column to its group name field.
	 */
	private void getCountedTableContents(TableRelatedData tableData,
			JetRptTableGroup grp) {
		String dataSourceName = grp.groupBy.get();
		String blQualifyName = grp.blColumnName.get();
		
		// Returns without change when the group's container has no used data set.
		DataSet dataSet = getUsedDataSet(getBindDataContainer(grp));
		if(dataSet == null)
			return;
		
		//Try to set field style by BLNode, or by ResourceEntity if BLNodeName is null.
		String firstQualifyName = dataSourceName;
		String firstInNodeName = null;
		JetUResourceEntity res = null;
		// Without a business-logic name, the resource is looked up by the groupBy name in the data
		// set's database. A node that is not a DataElementInfo leaves the field unstyled. For a
		// measure, its aggregation function is passed on as firstInNodeName.
		if(blQualifyName == null || blQualifyName.trim().length() == 0){
			res = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName())
					.getResourceByName(firstQualifyName);
		}else{
			BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
				dataSet.getCurrentUniverse(), tableData.report, 
				dataSet.getDataSourceName(), dataSet.getQueryName(), 
				dataSet.getBlName(), dataSet.getDataResourceType(), blQualifyName);

			if(!(node instanceof DataElementInfo))
				return;
			DataElementInfo dataElement = (DataElementInfo)node;
			firstQualifyName = dataElement.getRefMappingName();
			
			if(dataElement instanceof MeasureInfo){
				MeasureInfo mea_info = (MeasureInfo)dataElement;
				firstInNodeName = mea_info.getAggFunction();
			}
			
			res = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(), 
							tableData.report, dataSet.getDataSourceName(),
							dataSet.getQueryName(), dataSet.getBlName(),
							dataSet.getDataResourceType(), (DataElementInfo)node);
		}
		
		JetRptSystemField obj = getGroupName(grp);
		if (obj != null)
			getCurrentUniverse(obj, res,
					firstInNodeName, null, null, null);
	}

	/**
	 * Sets up a field from the group's column.
	 */
	private void getCreateTableWay(TableRelatedData tableData,
			JetRptTableGroup grp, JetRptSystemField newField, Hashtable formats,
			Hashtable borderWidth, Hashtable borderColor) {
		String dataSourceName = grp.groupBy.get();
		String blName = grp.blColumnName.get();
		getCurKey(tableData, blName, dataSourceName, null, newField,
				formats, borderWidth, borderColor);
	}

	/**
	 * Sets the style, format and caption of a field, taken from the business-logic
	 * column when one is given, else from the data source resource.
	 */
	private void getCurKey(TableRelatedData tableData,
			String blColumnName, String dataSourceName, String displayName,
			JetRptSystemField field, Hashtable formats, Hashtable borderWidth,
			Hashtable borderColor) {
		String aggFunction = null;
		DataSet dataSet = tableData.dataSet;
		JetUResourceEntity resRef;
		// Caption precedence is the given displayName, then the element's display name, then
		// dataSourceName. When the node is not a DataElementInfo, the field is styled with no
		// resource and keeps the given displayName, even when that is null.
		if (blColumnName != null && blColumnName.trim().length() != 0
				&& dataSet != null) {
			BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
							dataSet.getCurrentUniverse(),
							tableData.report, dataSet.getDataSourceName(), 
							dataSet.getQueryName(), dataSet.getBlName(),
							dataSet.getDataResourceType(), blColumnName);

			if (!(node instanceof DataElementInfo)) {
				getCurrentUniverse(field, null, null, formats,
						borderWidth, borderColor);
				field.displayName.set(displayName);
				return;
			}
			DataElementInfo dataElement = (DataElementInfo) node;
			//Get the name of getting resource.
			if (displayName == null)
				displayName = dataElement.getDisplayName();

			if(dataElement instanceof MeasureInfo){
				MeasureInfo mea_info = (MeasureInfo)dataElement;
				aggFunction = mea_info.getAggFunction();
			}
			
			resRef = ObjectLogicFactory.getDataSetLogic().getResourceEntity(
					dataSet.getCurrentUniverse(), tableData.report,
					dataSet.getDataSourceName(), dataSet.getQueryName(),
					dataSet.getBlName(), dataSet.getDataResourceType(), 
					(DataElementInfo) node);
		} else {
			//If displayName is null, use resource name as the name of selecting field.
			if (displayName == null)
				displayName = dataSourceName;
			resRef = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName())
					.getResourceByName(dataSourceName);
		}
		// Set field style.
		getCurrentUniverse(field, resRef, aggFunction, formats,
				borderWidth, borderColor);
		// Set field caption.
		field.displayName.set(displayName);
	}

	private void getCurrentUniverse(JetRptField field, JetUResourceEntity res, String inNodeName,
			Hashtable p_formats, Hashtable p_borderWidth, Hashtable p_borderColor) {
		if (field != null) {
			// With formats, the default format is applied only when formats holds no non-blank
			// pattern under the format property's name. Without formats and without a resource,
			// the field's style and format are left as they are.
			if (p_formats != null) {
				bottomBorderWidth(field, p_formats, p_borderWidth,
						p_borderColor, false);

				String formatPattern = (String) p_formats.get(field.format
						.getName());
				if (formatPattern == null || formatPattern.trim().length() == 0)
					field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(res, inNodeName));
			} else if (res != null) {
				ObjectLogicFactory.getDataSetLogic().setFieldStyle(res, inNodeName, field);
				field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(res, inNodeName));
			}
			if (field instanceof JetRptSystemField)
				getDataContainer((JetRptSystemField) field);
		}
	}

	private void getDataContainer(JetRptSystemField field) {
		// Only system fields of field type 9 get bold and HAlignment 0 here.
		if (field != null && getDataContainerType(field)) {
			field.bold.set(true);
			field.HAlignment.set(new Integer(0));
		}
	}

	/**
	 * Returns the first group name field, or null if there is none.
	 */
	@Override
	public JetRptSystemField getGroupName(JetRptTableGroup grp) {
		List fieldList = getGroupNames(grp, true);
		
		if(fieldList.size() == 0)
			return null;
		else
			return (JetRptSystemField) fieldList.get(0);
	}

	/**
	 * all the group names.
	 */
	@Override
	public List getGroupNames(JetRptTableGroup grp) {
		return getGroupNames(grp, false);
	}

	/**
	 * Collects the group name fields; when bFirst is true, stops at the first one found.
	 */
	private List getGroupNames(JetRptTableGroup grp, boolean bFirst) {
		List fieldList = new ArrayList();
		
		JetRptSystemField obj = null;
		JetRptNewTable currentGrid = getTable(grp);
		List dataContainerList = new ArrayList();
		if (currentGrid != null) // First, search the cells of the group's columns.
		{
			Vector columns = currentGrid.getTableGroupColumns(grp);
			for (int i = 0; i < columns.size(); i++) {
				JetRptTableColumn column = (JetRptTableColumn) columns.get(i);
				Vector cells = getInlinePanels(column);
				for (int j = 0; j < cells.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell) cells.get(j);
					dataContainerList.add(cell);

					List nodeList = this.getDataContainerLogic(cell);
					for (int k = 0; k < nodeList.size(); k++) {
						obj = (JetRptSystemField) nodeList.get(k);

						if(obj == null)
							continue;
						
						// DataEvaluationSetting 0 is accepted in any cell of the group's columns.
						// Setting 1 is accepted only when the cell's row belongs directly to this
						// group. Any other value is skipped.
						if (((JetEnumeration) obj.nameToProperty("DataEvaluationSetting")).intValue() == 0) {
							fieldList.add(obj);
							if (bFirst)
								break;
						} else {
							if (((JetEnumeration) obj.nameToProperty("DataEvaluationSetting")).intValue() != 1) {
								// obj is reset on every rejection. With bFirst, a non-null obj
								// after these loops therefore means a field was found and the
								// search can stop.
								obj = null;
								continue;
							}
							
							if (currentGrid.getTableRowObj(cell.getYIndex())
									.getParent() != grp) {
								obj = null;
								continue;
							}
							
							fieldList.add(obj);
							if (bFirst)
								break;
						}
					}

					if (obj != null && bFirst)
						break;
				}
				if (obj != null && bFirst)
					break;
			}
		}

		// The header and footer rows are searched only when nothing was found yet or all names are
		// wanted. Cells already seen in the column pass are skipped, and only setting 1 counts
		// here.
		if (obj == null || !bFirst) { // Then search the group's header and footer rows.
			Vector headers = grp.getChildren();
			for (int i = 0; i < headers.size(); i++) {
				Object obj2 = headers.get(i);
				if (obj2 instanceof JetRptTableGroupHeader
						|| obj2 instanceof JetRptTableGroupFooter) {
					JetRptTableRowObject current = (JetRptTableRowObject) obj2;
					Vector paragraphs = _access$202(current);
					for (int j = 0; j < paragraphs.size(); j++) {
						JetRptTableCell cell = (JetRptTableCell) paragraphs
								.get(j);
						if(dataContainerList.contains(cell))
							continue;
						
						List nodeList = this.getDataContainerLogic(cell);
						for (int k = 0; k < nodeList.size(); k++) {
							obj = (JetRptSystemField) nodeList.get(k);
							if(obj == null)
								continue;
							
							if (((JetEnumeration) obj.nameToProperty("DataEvaluationSetting")).intValue() != 1) {
								obj = null;
								continue;
							}
							
							// Duplicates are dropped in this pass only; the column pass can add
							// the same field twice.
							if(!fieldList.contains(obj)){
								fieldList.add(obj);
							}
							
							if (bFirst)
								break;
						}
						
						if (obj != null && bFirst)
							break;
					}
					
					if (obj != null && bFirst)
						return fieldList;
				}
			}
		}
		return fieldList;
	}

	private List getDataContainerLogic(JetRptTableCell dataContainer) {
		List fields = new ArrayList();
		Vector children = dataContainer.getChildren();
		for(int i = 0; i < children.size(); i++){
			Object obj = children.get(i);
			if(obj instanceof JetRptParagraph){
				JetRptParagraph paragraph = (JetRptParagraph) obj;
				Vector fieldList = _access$002(paragraph);
				for (int p = 0; p < fieldList.size(); p++) {
					if (getDataContainerType((JetRptObject) fieldList.get(p)))
						fields.add((JetRptSystemField) fieldList.get(p));
				}
			} else if (obj instanceof JetRptSystemField){
				JetRptSystemField field = (JetRptSystemField) obj;
				// Fields held in paragraphs and fields held directly both count only at field type
				// 9. Other children are ignored.
				if(((Integer)field.fieldType.get()).intValue() == 9)
					fields.add(field);
			}
		}

		return fields;
	}

	private boolean getDataContainerType(JetRptObject field) {
		return field instanceof JetRptSystemField
				&& ((JetRptSystemField) field).getFieldType() == 9;
	}

	private JetRptTableGroup getDataResourceType(JetRptTableGroup group,
			JetRptTableGroup target) {
		Object parent = null;
		JetContainable source = group.getParent();
		// The index is read before the group is removed, so the target takes the group's former
		// slot in the same parent. The removed group is then added into the target with position
		// -1.
		int index = getColumNum(group);
		JetRptTableGroup removed = (JetRptTableGroup) basicComponentLogic.remove(group);

		// Put the target in the group's place and move the group into it.
		JetRptTableGroup result = (JetRptTableGroup) basicComponentLogic.add(source, target,
				index);
		basicComponentLogic.add(result, removed, -1, false);
		return result;
	}

	/**
	 * Wraps the group in a new group on the given column.
	 */
	private JetRptTableGroup getDataSet(JetRptTableGroup group,
			String dataSourceName, String blQualifyName) {
		JetRptTableGroup newGroup = clear();
		newGroup.groupBy.set(dataSourceName);
		newGroup.blColumnName.set(blQualifyName);
		return getDataResourceType(group, newGroup);
	}

	private JetRptTableGroup getDataSetLogic(JetRptObject group, JetRptTableGroup newGroup) {
		Object obj = null;
		Vector children = group.getChildren();

		int index = 0;
		// Walking backwards and inserting each moved child at position 0 keeps their original
		// order inside newGroup, and it keeps the lower indices valid while children are removed.
		// index ends up as the number of header children. Example: [header, detail, G1, G2] gives
		// newGroup [detail, G1, G2] and index 1, so newGroup is added after the header.
		for (int i = children.size() - 1; i >= 0; i--) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptTableGroupHeader
					|| child instanceof JetRptTableHeader)
				index++;
			else if (child instanceof JetRptTableDetail
					|| child instanceof JetRptTableGroup)
				basicComponentLogic.add(newGroup,
						basicComponentLogic.remove(child), 0, false);
		}

		return (JetRptTableGroup) basicComponentLogic.add(
				(JetContainable) group, newGroup, index, false);
	}

	/**
	 * Creates a group on the given column inside the object.
	 */
	private JetRptTableGroup getDataSourceName(JetRptObject group,
			String dataSourceName, String blQualifyName) {
		Object obj = null;
		JetRptTableGroup newGroup = clear();

		newGroup.groupBy.set(dataSourceName);
		newGroup.blColumnName.set(blQualifyName);
		return getDataSetLogic(group, newGroup);
	}

	private void getDataSqlType(TableRelatedData tableData, JetRptTableGroup grp,
			boolean grpType, boolean addColumns) {
		getDatabase(tableData, grp, 0, grpType, null, addColumns);
		// The trailing row uses the child count read after the leading row was added at position
		// 0, which puts it past every current child.
		getDefaultColumnWidth(
				tableData.dataSet, grp, grp.getChildren().size(), grpType,
				addColumns);
	}

	/**
	 * Inserts the group's leading row and its field.
	 */
	private JetRptTableRowObject getDatabase(TableRelatedData tableData, JetRptTableGroup grp, int pos,
			boolean grpType, DisplayFieldInfo dsi, boolean addColumns) {
		JetRptNewTable currentRenderer = getTable(grp);
		JetRptTableRowObject row = getChangeByObject(grp, pos, 3,
				getChangeByFmtt(grp, 3), true);
		getIndentX(currentRenderer, row, currentRenderer.getDefaultRowHeight());

		// If there is no column, create a column.
		Vector columns = _access$202(row);
		// A column is created only when neither the new row nor the group has one. The row's cells
		// are then read again so mergeCells receives the new cells.
		if (columns.size() <= 0
				&& currentRenderer.getTableGroupColumns(grp).size() <= 0) {
			getBindDataContainer(currentRenderer, grp.getGroupLevel(), true,
					currentRenderer.getDefaultColumnWidth(), 0, grp, false,
					false);
			columns = _access$202(row);
		}

		if (addColumns)
			mergeCells(currentRenderer, columns);

		// Add the group field.
		createSimpleField(tableData, grp, grpType, dsi, null);

		return row;
	}

	private JetRptTableRowObject getDefaultColumnWidth(DataSet dataSet,
			JetRptTableGroup grp, int pos, boolean grpType, boolean addColumns) {
		JetRptNewTable currentRenderer = getTable(grp);
		JetRptTableRowObject row = getChangeByObject(grp, pos, 4,
				getChangeByFmtt(grp, 4), true);
		getIndentX(currentRenderer, row, currentRenderer.getDefaultRowHeight());

		if (addColumns) {
			Vector columns = _access$202(row);
			mergeCells(currentRenderer, columns);
		}
		return row;
	}

	private void getDefaultFormat(JetRptNewTable currentRenderer,
			IntVector columnIds, Vector insertedColumns) {
		// Fill the gaps between the first and the last column index.
		IntVector allColumns = new IntVector();
		int endCol = columnIds.elementAt(0);
		int startCol = columnIds.elementAt(columnIds.size() - 1);

		// Walks down from the last index to the first, so columnIds is expected to run from lowest
		// to highest. Each missing index is inserted into columnIds, and its table column is
		// inserted into insertedColumns at the same position, so the two stay parallel. Example:
		// [2, 5] becomes [2, 3, 4, 5], and the columns at 3 and 4 go into insertedColumns at
		// positions 1 and 2.
		for (int lIndex = startCol - 1, index = columnIds.size() - 1; lIndex >= endCol; lIndex--) {
			if (columnIds.contains(lIndex))
				index = columnIds.indexOf(lIndex);
			else {
				columnIds.insertElementAt(lIndex, index);
				insertedColumns.add(index, currentRenderer
						.getTableColumn(lIndex));
			}
		}

		// Move each column to its target index.
		for (int col = 0; col < insertedColumns.size();) {
			int oldCol = currentRenderer
					.getColumnIndex((JetRptTableColumn) insertedColumns
							.elementAt(col));
			int newCol = columnIds.elementAt(col);
			if (oldCol == newCol)++col;
			else {
				IntVector oldColumns = getDefaultHAlignment(currentRenderer, insertedColumns);
				IntVector horRowIds = getDefaultRowHeight(oldColumns, oldCol);
				IntVector newColumns = getDefaultRowHeight(columnIds, newCol);
				// Same number of columns.
				if (horRowIds.size() == newColumns.size()) {
					getFirstVisibleRow(currentRenderer, horRowIds, newCol);
					col += horRowIds.size();
				} // Too many columns: drop the extra ones.
				else if (horRowIds.size() > newColumns.size()) {
					for (int j = horRowIds.size() - 1; j >= newColumns.size(); j--)
						horRowIds.removeElementAt(j);
					getFirstVisibleRow(currentRenderer, horRowIds, newCol);
					col += newColumns.size();
				} // Too few columns.
				else {
					getFirstVisibleRow(currentRenderer, horRowIds, newCol);
					col += horRowIds.size();
				}
			}
		}
	}

	private IntVector getDefaultHAlignment(JetRptNewTable currentRenderer,
			Vector insertedColumns) {
		IntVector oldColumns = new IntVector();
		for (int i = 0; i < insertedColumns.size(); i++)
			oldColumns.addElement(currentRenderer
					.getColumnIndex((JetRptTableColumn) insertedColumns
							.elementAt(i)));
		return oldColumns;
	}

	/**
	 * Returns col followed by the run of indices directly after it in allColumns. Example: [3, 4,
	 * 5, 8] with col 4 gives [4, 5]. An empty list or col -1 gives just [col].
	 */
	private IntVector getDefaultRowHeight(IntVector allColumns, int col) {
		IntVector columns = new IntVector();
		columns.addElement(col);
		if (allColumns.size() == 0 || col == -1)
			return columns;

		int lIndex = allColumns.indexOf(col);
		int oldIndex = col;
		for (; lIndex < allColumns.size() - 1; lIndex++) {
			int newIndex = allColumns.elementAt(lIndex + 1);
			if (newIndex == oldIndex + 1) {
				columns.addElement(newIndex);
				oldIndex = newIndex;
			} else
				break;
		}
		return columns;
	}

	/**
	 * Pivots the two groups and returns their table.
	 */
	@Override
	public JetRptNewTable pivotGroup(JetRptTableGroup g1, JetRptTableGroup g2) {
		JetRptNewTable currentRenderer = getTable(g1);
		getFieldName(currentRenderer, g1, g2);
		return currentRenderer;
	}

	/**
	 * Moves the first group relative to the second and returns their table.
	 */
	@Override
	public JetRptNewTable moveGroup(JetRptTableGroup g1, JetRptTableGroup g2,
			boolean combineGroups) {
		JetRptNewTable currentRenderer = getTable(g1);
		getDefaultVAlignment(currentRenderer, g1, g2, combineGroups, false);
		return currentRenderer;
	}

	private JetRptTableGroup getDefaultVAlignment(JetRptNewTable currengGrid,
			JetRptTableGroup group, JetRptTableGroup newGroup,
			boolean combineGroups, boolean insert) {
		return getDetailColumnIndex(currengGrid, group,
				1, newGroup, combineGroups, insert);
	}
}
