package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	private class TableRelatedData {
		private DataSet dataSet;

		private DataSet usedDataSet;

		private IReport report;

		private JetRptNewTable table;

		private boolean changed = false;
	}

	/**
	 * 根据分组信息填充分组的表头行和表尾行，不足的行会新建。
	 */
	private void getSumOnFieldName(TableRelatedData data, JetRptNewTable table, JetRptTableGroup tableGroup,
			GroupInfo groupInfo, JetRptTableRowObject father) {
		Vector rowGroupHeaders = getTableColGroup(tableGroup);
		Vector headerInfos = groupInfo.getHeaderInfos();
		for (int i = 0; i < headerInfos.size(); i++) {
			HeaderInfo headerInfo = (HeaderInfo) headerInfos.elementAt(i);
			JetRptTableRowObject headerCol = null;
			// Existing header rows are reused by position. An info beyond the existing rows gets a
			// newly created row.
			if (i >= rowGroupHeaders.size()) {
				headerCol = getDatabase(data, tableGroup, i, false, null, !groupInfo.isCreateGroupColumn());
			} else {
				headerCol = (JetRptTableRowObject) rowGroupHeaders.elementAt(i);
			}
			getResourceByName(table, headerCol, headerInfo);
			// The group name field is added only for the first header, and only when its row
			// location is not 1.
			if (i == 0 && groupInfo.doseCreateWithGroupName() && groupInfo.getGroupNameRowLocation() != 1) {
				JetRptSystemField gpName = createSimpleField(data, tableGroup, groupInfo.doseCreateWithGroupName(), groupInfo.getGroupFieldInfo(),
						father);
				// An evaluation setting of 1 is set only when no group column is created and the
				// action status is 1.
				if (gpName != null && (!groupInfo.isCreateGroupColumn()) && groupInfo.getActionStatus() == 1) {
					JetEnumeration jetEnumer = (JetEnumeration) gpName.nameToProperty("DataEvaluationSetting");
					jetEnumer.set(new Integer(1));
				}
			}
		}
		Vector rowFooters = getTableColumn(tableGroup);
		Vector footerInfo = groupInfo.getFooterInfos();
		for (int i = 0; i < footerInfo.size(); i++) {
			FooterInfo footer = (FooterInfo) footerInfo.elementAt(i);
			JetRptTableRowObject footerCol = null;
			if (i >= rowFooters.size()) {
				// A new footer is appended after all current children of the group.
				footerCol = getDefaultColumnWidth(data.dataSet, tableGroup, tableGroup.getChildren().size(), false, !groupInfo.isCreateGroupColumn());
			} else {
				footerCol = (JetRptTableRowObject) rowFooters.elementAt(i);
			}
			getResourceNameInUpperCase(table, footerCol, footer);
		}

	}

	private void getSuppressed(JetRptNewTable table, Vector gpPanels) {
		Vector groupPanels = table.getGroupPanels();
		// Only the trailing panels that have no counterpart in gpPanels are handled, from the last
		// one downwards.
		if (groupPanels.size() > gpPanels.size())
			for (int i = groupPanels.size() - 1; i >= gpPanels.size(); i--)
				getGroupNameRowLocation(table, (JetRptTableGroup) groupPanels.get(i), true);
	}

	/**
	 * Match rule: the group field names must be equal. If the special functions differ, the
	 * instance names decide, and a null instance name never matches. If they are equal, any
	 * non-null instance name matches.
	 */
	private boolean getTable(GroupInfo panelInfo, JetRptGroupPanel element) {
		if (!panelInfo.getGroupFieldName().equals(element.groupBy.toUnitString())) {
			return false;
		}
		if (!getTableCell(panelInfo.getSpecialFunction(), element.getSpecialFunction())) {
			if (panelInfo.getInstName() == null) {
				return false;
			}
			if (!panelInfo.getInstName().equals(element.getInstName())) {
				return false;
			} else {
				return true;
			}
		}
		if (panelInfo.getInstName() == null) {
			return false;
		}
		return true;
	}

	private boolean getTableBorderWidth(GroupInfo panelInfo, JetRptGroupPanel element) {
		if (!panelInfo.getGroupFieldName().equals(element.groupBy.toUnitString())) {
			return false;
		}
		if (!getTableCell(panelInfo.getSpecialFunction(), element.getSpecialFunction())) {
			return false;
		}
		return true;
	}

	/**
	 * Null-safe equality: the same reference, including both null, counts as equal, and a single
	 * null does not.
	 */
	private boolean getTableCell(SpecialFunction s1, SpecialFunction s2) {
		if (s1 == s2)
			return true;
		if (s1 == null || s2 == null)
			return false;
		return s1.equals(s2);
	}

	private void getTableCells(JetRptTableGroup g) {
		Vector children = g.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptGroupFilter) {
				basicComponentLogic.remove(child);
			}
		}
	}

	private Vector getTableColGroup(JetRptTableGroup g) {
		Vector rtn = new Vector();
		Vector children = g.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			// Headers keep child order, so their positions line up with the header info indices.
			if (child instanceof JetRptTableGroupHeader) {
				rtn.add(child);
			}
		}
		return rtn;
	}

	private Vector getTableColumn(JetRptTableGroup g) {
		Vector rtn = new Vector();
		Vector children = g.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptTableGroupFooter) {
				rtn.add((JetRptTableGroupFooter) child);
			}
		}
		return rtn;
	}

	private void getTableColumnNum(TableRelatedData data, JetRptObject tableRow, Vector columnOnPanels, int maxLen) {
		if (columnOnPanels == null || columnOnPanels.size() <= 0)
			return;

		Vector allRows = getGroupNameLocation(tableRow);

		for (int i = 0; i < allRows.size(); i++) {
			// The first row takes the first DetailInfo. Each later row takes the DetailInfo at its
			// own position, or goes to getIExpression when there are fewer infos than rows.
			if (i == 0) {// 基线
				getRightBorder(data, (JetRptTableDetail) allRows.elementAt(i), (DetailInfo) columnOnPanels.elementAt(i), maxLen);
			} else {
				if (columnOnPanels.size() > i) {
					DetailInfo dinfo = (DetailInfo) columnOnPanels.elementAt(i);
					blColumnName(data, (JetRptTableDetail) allRows.elementAt(i), dinfo.getDisplayInfos());
				} else {
					getIExpression(data.table, (JetRptTableDetail) allRows.elementAt(i));
				}
			}
		}

	}

	@Override
	public JetRptSortContainer setSortContainer(JetRptNewTable table, JetRptSortContainer sc) {
		// A table holds at most one sort container, so any existing one is removed before the new
		// one is added.
		if (getSortContainer(table) != null) {
			removeSortContainer(table);
		}
		return (JetRptSortContainer) basicComponentLogic.add(table, sc);
	}

	@Override
	public JetRptSortContainer getSortContainer(JetRptNewTable table) {
		Vector children = table.getChildren();
		// A null child list is treated as empty, and the first sort container found is returned.
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptSortContainer)
				return (JetRptSortContainer) child;
		}
		return null;
	}

	@Override
	public JetRptSortContainer removeSortContainer(JetRptNewTable table) {
		Vector children = table.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptSortContainer) {
				return (JetRptSortContainer) basicComponentLogic.remove((JetObject) child);
			}
		}
		return null;
	}

	@Override
	public void setBorderWidth(JetRptNewTable table, int width) {
		Tabular tabular = table.getTabular();
		ViewLogic vl = ObjectLogicFactory.getViewLogic();
		tabular.setTopBorder(width);
		// Each side's property is read back from the tabular, not from the width argument, so both
		// hold whatever value the tabular stores.
		table.topBorderWidth.setUnitValue(tabular.getTopBorder());
		vl.setProperty(table, table.topBorderWidth);

		tabular.setBottomBorder(width);
		table.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
		vl.setProperty(table, table.bottomBorderWidth);

		tabular.setLeftBorder(width);
		table.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
		vl.setProperty(table, table.leftBorderWidth);

		tabular.setRightBorder(width);
		table.rightBorderWidth.setUnitValue(tabular.getRightBorder());
		vl.setProperty(table, table.rightBorderWidth);

		// The overall border width takes the argument as given.
		table.borderWidth.setUnitValue(width);
		vl.setProperty(table, table.borderWidth);

	}

	@Override
	public void setTopBorderWidth(JetRptNewTable table, int width) {
		Tabular tabular = table.getTabular();
		ViewLogic vl = ObjectLogicFactory.getViewLogic();
		tabular.setTopBorder(width);
		table.topBorderWidth.setUnitValue(tabular.getTopBorder());
		vl.setProperty(table, table.topBorderWidth);
	}

	@Override
	public void setBottomBorderWidth(JetRptNewTable table, int width) {
		Tabular tabular = table.getTabular();
		ViewLogic vl = ObjectLogicFactory.getViewLogic();
		tabular.setBottomBorder(width);
		table.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
		vl.setProperty(table, table.bottomBorderWidth);
	}

	@Override
	public void setLeftBorderWidth(JetRptNewTable table, int width) {
		Tabular tabular = table.getTabular();
		ViewLogic vl = ObjectLogicFactory.getViewLogic();
		tabular.setLeftBorder(width);
		table.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
		vl.setProperty(table, table.leftBorderWidth);
	}

	@Override
	public void setRightBorderWidth(JetRptNewTable table, int width) {
		Tabular tabular = table.getTabular();
		ViewLogic vl = ObjectLogicFactory.getViewLogic();
		tabular.setRightBorder(width);
		table.rightBorderWidth.setUnitValue(tabular.getRightBorder());
		vl.setProperty(table, table.rightBorderWidth);
	}

	/**
	 * 按给定比例缩放表格的行（横向表格）或列，并重新调整其中的单元格。
	 */
	private void getTableColumns(JetRptNewTable table, float height) {

		if (table.horizontal.get()) {
			int colnum = table.getRowNum();// 行数

			// All rows get their new size before any cell is adjusted, so the cell pass sees the
			// final sizes.
			for (int i = 0; i < colnum; i++) {// 设置新高
				JetRptTableRowObject col = getTableRow(table, i);
				// The scaled size is truncated to an int. For example, 95 at a factor of 1.5
				// becomes 142.
				setProperty(col.height, String.valueOf((int) (col.height.getUnit() * height)), true);
			}

			for (int i = 0; i < colnum; i++) {
				Vector texts = getCellsOfRow(getTableRow(table, i));// 每一行的cell
				for (int j = 0; j < texts.size(); j++)
					getMinX(table, (JetRptTableCell) texts.elementAt(j), true);
			}
			// Both border widths are added on top of the current table width.
			setProperty(table.width, table.width.getUnit() + table.leftBorderWidth.getUnit() + table.rightBorderWidth.getUnit() + "", true);// 设置表格的宽度
		}

		else {

			int colnum = table.getColumNum();// 列数
			for (int i = 0; i < colnum; i++) {// 设置新宽
				JetRptTableColumn col = table.getTableColumn(i);
				setProperty(col.colWidth, String.valueOf((int) (col.colWidth.getUnit() * height)), true);
			}

			for (int i = 0; i < colnum; i++) {
				Vector texts = getInlinePanels(table.getTableColumn(i));// 每一列的cell
				for (int j = 0; j < texts.size(); j++)
					getJetRptFlyMeasureList(table, (JetRptTableCell) texts.elementAt(j), true);
			}
			setProperty(table.height, table.height.getUnit() + table.topBorderWidth.getUnit() + table.bottomBorderWidth.getUnit() + "", true);// 设置表格的高度
		}

	}

	/**
	 * 得到表格中全部分组面板的InstName。
	 * 
	 * @param table
	 */
	@Override
	public Vector getGroupPanelInstNames(JetRptNewTable table) {
		Vector panels = getTableDetailColumns(table);
		Vector instNames = new Vector();
		for (int i = 0; i < panels.size(); i++) {
			JetRptGroupPanel panel = (JetRptGroupPanel) panels.elementAt(i);
			instNames.add(panel.getInstName());
		}
		return instNames;
	}

	private Vector getTableDetailColumns(JetRptObject table) {
		Vector rtn = new Vector();
		Enumeration enu = table.getChildren().elements();
		// Once a group panel is found, the enumeration switches to that panel's children and the
		// siblings after it are not visited. Only the first group panel at each level is
		// collected, so the result runs from outer to inner.
		while (enu.hasMoreElements()) {
			Object obj = enu.nextElement();
			if (obj instanceof JetRptGroupPanel) {
				rtn.addElement(obj);
				// 进入嵌套的分组面板继续查找
				enu = ((JetRptGroupPanel) obj).getChildren().elements();
			}
		}
		return rtn;
	}

	@Override
	public String getGroupByName(JetRptNewTable table, String panelInstName) {
		JetObject jetObj = table.nameToObject(panelInstName);
		// The report panel is rejected explicitly even though it passes the group panel check.
		if (!(jetObj instanceof JetRptGroupPanel) || jetObj instanceof JetRptReportPanel) {
			JRLog.trace(6, "get groupBy's value.");
			JRLog.trace(6, 3215010, new String[] { panelInstName });
			return null;
		}
		boolean isDDRDataContainer = false;
		DataContainerLogic dcl = ObjectLogicFactory.getDataContainerLogic();
		// Container type 2 reads the business-layer column name instead of groupBy.
		if (dcl.getDataContainerType(table) == 2)
			isDDRDataContainer = true;

		JetRptGroupPanel panel = ((JetRptGroupPanel) jetObj);
		return isDDRDataContainer ? panel.blColumnName.get() : panel.groupBy.get();
	}

	@Override
	public JetRptNewTable convertGCToDC(JetRptNewTable table, JetRptTableGroupColumn groupColumn) {
		return convertGCToDC(table, groupColumn, false);
	}

	@Override
	public JetRptNewTable convertGCToDC(JetRptNewTable table, JetRptTableGroupColumn groupColumn, boolean deleteCells) {
		JetRptTableGroup groupRow = table.getTableGroup(groupColumn.getBindGroupLevel());
		Vector gcs = table.getTableGroupColumns(groupRow);

		getGroupNameRowLocation(table, groupRow, false);
		String blColumnName = groupRow.groupBy.get();
		String blColumnDisplayName = groupRow.blColumnName.get();
		String detailName = blColumnName;
		String groupField = blColumnName;
		// A non-blank display name takes priority for both the column name and the group field.
		// Without one, both use the groupBy value.
		if (blColumnDisplayName != null && blColumnDisplayName.trim().length() != 0) {
			detailName = blColumnDisplayName;
			JetRptField field = getGroupName(groupRow);
			if (field != null) {
				groupField = field.getDisplayName();
			} else {
				IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
				DataSet dataSet = getUsedDataSet(table);
				groupField = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
						dataSet.getCurrentUniverse(), report,
						dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), blColumnDisplayName)
						.getDisplayName();
			}
		}

		JetContainable group = null;
		Vector tcs = null;
		int hasTableDetail = -1;
		Vector details = new Vector();
		Vector columns = new Vector();

		for (int i = 0; i < gcs.size(); i++) {
			JetRptTableGroupColumn gc = (JetRptTableGroupColumn) gcs.elementAt(i);
			// The parent, the column list and the first detail row are captured once, on the first
			// group column, and reused for the rest.
			if (group == null) {
				group = gc.getParent();
				tcs = table.getTableColumns();

				Vector rows = table.getAllRows();
				JetRptTableDetail footer = getTableFooter(rows);
				if (footer != null)
					hasTableDetail = rows.indexOf(footer);
			}

			JetRptTableDetailColumn dc = new JetRptTableDetailColumn(detailName);
			getTableEnv(dc, gc);
			int index = tcs.indexOf(gc);
			// The detail column is inserted at the group column's index before the group column is
			// removed, so it takes over the same position.
			basicComponentLogic.add(group, dc, index);
			basicComponentLogic.remove(gc);

			columns.add(dc);

			// The index is compared with > 0, so no cell is filled or cleaned when the first
			// detail row is also the first row of the table.
			if (hasTableDetail > 0) {
				JetRptTableCell cell = getTableCell(table, hasTableDetail, index);

				Vector footers = new Vector();
				basicComponentLogic.getAllPosterityComponentByClass(cell, JetRptDBField.class, footers);
				JetRptDBField footer = getTableDetailWidth(footers, blColumnDisplayName, blColumnName);
				// Several columns can share one cell, for example a merged cell. Tracking the
				// cells here means each one gets at most one new field and one cleanup pass.
				if (!details.contains(cell)) {
					details.add(cell);
					if (footer == null) {
						DisplayFieldInfo dfi = new DisplayFieldInfo(blColumnDisplayName, blColumnName, groupField, null);
						dfi.setFieldType(10);
						JetRptField detailField = addChild(dfi);
						IReport report = (IReport) ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
						addFooterInfo(getUsedDataSet(table), report, blColumnName, blColumnDisplayName, detailField);
						addField(cell, detailField);
						footer = (JetRptDBField) detailField;
					}
					if (deleteCells) {
						// 删除表格的冗余内容
						Vector compenents = cell.getChildren();
						// This goes backwards so that removing a child does not shift the children
						// still to be visited. The matching field is always kept.
						for (int n = compenents.size() - 1; n >= 0; n--) {
							Object component = compenents.get(n);
							if (component instanceof JetRptDBField && component.equals(footer)) {
								continue;
							}
							if (component instanceof JetRptParagraph) {
								Vector paraChildren = ((JetRptParagraph) component).getChildren();
								// Inside a paragraph, replace elements that point to the kept
								// field stay. Other replace elements go only when the
								// container-type check on the paragraph passes. Any other
								// paragraph child is always removed.
								for (int m = paraChildren.size() - 1; m >= 0; m--) {
									Object child = paraChildren.get(m);
									if (child instanceof JetRptParaReplaceElement) {
										Object parent = ((JetRptParaReplaceElement) child).getObject();
										if (parent.equals(footer)) {
											continue;
										} else {
											if (component instanceof JetRptObject && getDataContainerType((JetRptObject) component)) {
												basicComponentLogic.remove((JetObject) child);
											}
										}

									} else {
										basicComponentLogic.remove((JetObject) child);
									}
								}

							} else {
								if (component instanceof JetRptObject && getDataContainerType((JetRptObject) component)) {
									basicComponentLogic.remove((JetObject) component);
								}
							}

						}
					}

				}

			}

		}

		// 将新生成的明细列按连续的段移动到分组列旁边
		if (deleteCells && columns.size() > 0) {
			Vector rows = table.getTableGroupColumns();
			int lastMax = -1;
			if (rows.size() > 0) {
				lastMax = table.getColumnIndex((JetRptObject) rows.elementAt(rows.size() - 1));
				if (table.getColumnIndex((JetRptObject) columns.elementAt(0)) > lastMax) {
					int move = 0;
					Vector totalColumns = new Vector();
					// The new columns are moved in runs of consecutive indices. A break in the
					// sequence flushes the current run and re-reads the last group column's index,
					// because the earlier move may have shifted it.
					for (int j = 0; j < columns.size(); j++) {
						JetRptTableColumn column = (JetRptTableColumn) columns.elementAt(j);
						int index = table.getColumnIndex(column);
						if (totalColumns.size() != 0 && index != (((Integer) totalColumns.elementAt(totalColumns.size() - 1)).intValue() + 1)) {
							int[] columnIndices = new int[totalColumns.size()];
							for (int l = 0; l < totalColumns.size(); l++)
								columnIndices[l] = ((Integer) totalColumns.elementAt(l)).intValue();
							moveColumns(table, columnIndices, move, true);
							lastMax = table.getColumnIndex((JetRptObject) rows.elementAt(rows.size() - 1));
							totalColumns.clear();
							continue;
						}

						if (totalColumns.size() == 0) {
							// This is the distance from the start of the run to the slot just
							// after the last group column. For example, with the last group column
							// at 2 and a run starting at 6, the run moves by 3.
							move = index - lastMax - 1;
						}
						totalColumns.add(new Integer(index));
					}
					int[] columnIndices = new int[totalColumns.size()];
					for (int l = 0; l < totalColumns.size(); l++)
						columnIndices[l] = ((Integer) totalColumns.elementAt(l)).intValue();
					moveColumns(table, columnIndices, move, true);
				}

				else {
					int move = 0;
					Vector totalColumns = new Vector();
					for (int j = 0; j < columns.size(); j++) {
						JetRptTableColumn column = (JetRptTableColumn) columns.elementAt(j);
						int index = table.getColumnIndex(column);
						if (totalColumns.size() != 0 && index != (((Integer) totalColumns.elementAt(totalColumns.size() - 1)).intValue() + 1)) {
							int[] columnIndices = new int[totalColumns.size()];
							for (int l = 0; l < totalColumns.size(); l++)
								columnIndices[l] = ((Integer) totalColumns.elementAt(l)).intValue();
							moveColumns(table, columnIndices, move, false);
							lastMax = table.getColumnIndex((JetRptObject) rows.elementAt(rows.size() - 1));
							totalColumns.clear();
							continue;
						}

						if (totalColumns.size() == 0) {
							// Here the new columns sit left of the last group column, so the
							// distance is counted the other way and moveColumns gets false.
							move = lastMax - index;
						}
						totalColumns.add(new Integer(index));
					}
					int[] columnIndices = new int[totalColumns.size()];
					for (int l = 0; l < totalColumns.size(); l++)
						columnIndices[l] = ((Integer) totalColumns.elementAt(l)).intValue();
					moveColumns(table, columnIndices, move, false);
				}
			}
		}

		return table;

	}

	/**
	 * 从字段列表中查找匹配的字段：有blColumnName时按blColumnName匹配，否则按columnName匹配。
	 */
	private JetRptDBField getTableDetailWidth(Vector footers, String blColumnDisplayName, String blColumnName) {
		// A non-blank display name is matched case-insensitively against each field's
		// blColumnName. Otherwise the match is on columnName, but only among fields whose
		// blColumnName is blank. If both names are blank, nothing matches.
		if (blColumnDisplayName != null && blColumnDisplayName.trim().length() != 0) {
			for (int j = 0; j < footers.size(); j++) {
				JetRptDBField footer = (JetRptDBField) footers.elementAt(j);
				if (blColumnDisplayName.equalsIgnoreCase(footer.blColumnName.get())) {
					return footer;
				}
			}
		} else if (blColumnName != null && blColumnName.trim().length() != 0) {
			for (int j = 0; j < footers.size(); j++) {
				JetRptDBField footer = (JetRptDBField) footers.elementAt(j);
				if ((footer.blColumnName.get() == null || footer.blColumnName.get().trim().length() == 0) && blColumnName.equalsIgnoreCase(footer.columnName.get()))
					return footer;
			}
		}
		return null;
	}

	private void getTableEnv(JetRptTableColumn column, JetRptTableColumn gc) {
		Hashtable properties = gc.getProperties();
		// Binding name, binding level and display name are removed from the group column's
		// property table before the rest are applied to the new column.
		properties.remove("BindDataName");
		properties.remove("BindGroupLevel");
		properties.remove("DisplayName");
		changeInlinePanelStatus(column, properties, false);

	}

	/**
	 * Returns the first detail row in row order, or null if there is none.
	 */
	private JetRptTableDetail getTableFooter(Vector rows) {
		for (int i = 0; i < rows.size(); i++) {
			Object obj = rows.elementAt(i);
			if (obj instanceof JetRptTableDetail) {
				return (JetRptTableDetail) obj;
			}
		}
		return null;
	}

	private Vector getTableFooters(Vector rows) {
		Vector footers = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			Object obj = rows.elementAt(i);
			if (obj instanceof JetRptTableDetail) {
				footers.add((JetRptTableDetail) obj);
			}
		}
		return footers;
	}

}
