package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.naming.EnumerationConstant;
import jet.report.JetRptField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	@Override
	public void processGroups(JetRptNewTable table) {
		Vector groupPanels = table.getGroupPanels();
		// Counts the groups handled so far that had no inline headers. Each of them inserted one
		// extra column, so later column references must be shifted by this amount.
		int lastRemoved = 0;
		for (int i = 0; i < groupPanels.size(); i++) {
			JetRptTableGroup groupPanel = (JetRptTableGroup) groupPanels.elementAt(i);
			// Example: if two earlier groups each added a key column, a header with ref index 1
			// resolves to table column 3.
			lastRemoved += isSummary(table, groupPanel, lastRemoved);
		}
	}

	/**
	 * Returns 1 when a new key column was inserted and 0 when existing columns were converted. The
	 * caller adds this to the running offset.
	 */
	private int isSummary(JetRptNewTable table, JetRptTableGroup groupPanel, int offset) {
		Vector inlineHeaders = groupPanel.getInLineHeaders();
		if (inlineHeaders.size() == 0) {
			// 단순히 키 필드로 기능하도록 수정한다.
			isTableCellKeyProp(table, groupPanel);
			return 1;
		} else {
			Vector tableColumns = table.getTableColumns();
			for (int i = 0; i < inlineHeaders.size(); i++) {
				JetRptTableGroupHeader inlineHeader = (JetRptTableGroupHeader) inlineHeaders.elementAt(i);
				// The offset is applied only to the lookup index. It assumes every earlier key
				// column was inserted ahead of the referenced columns.
				isTitle(table, table.getTableColumn(inlineHeader.getRefXIndex() + offset), (JetRptTableGroup) inlineHeader.getParent(), inlineHeader, tableColumns);
			}
		}
		return 0;
	}

	private void isTableCellKeyProp(JetRptNewTable table, JetRptTableGroup groupPanel) {
		JetRptTableColGroup tableColGroup = table.getTableGrid().getTableColGroup();

		JetRptTableGroupColumn tableGroupColumn = new JetRptTableGroupColumn(groupPanel);
		getId(tableGroupColumn, "true", false);
		tableGroupColumn.colWidth.setUnitValue(table.getDefaultColumnWidth());

		// The new group column goes right after the existing group columns. The grid column is
		// inserted at the same index so that cells stay aligned with columns.
		int refColumnIndex = table.getTableGroupColumns().size();
		ObjectLogicFactory.getBasicComponentLogic().add(tableColGroup, tableGroupColumn, refColumnIndex);
		table.getTabular().insertGridColumn(refColumnIndex, true);
		getInvisible(table, null);
		Vector tableColumnFields = table.getTableCells(tableGroupColumn);

		JetRptTableHeader tableHeader = table.getTableHeader();
		if (tableHeader != null) {
			JetRptTableCell tableCell = (JetRptTableCell) getTableCell(table, table.getRowIndex(tableHeader), refColumnIndex);

			// 필드를 만들어서 적용한다.
			JetRptField simpleField = simpleComponentLogic.createSimpleField("", "", 9, 0);
			// The header caption is the dataset display name of the group-by column. A table
			// without a header gets no caption field.
			String displayName = getDisplayName(getUsedDataSet(table), ((JetColumnName) groupPanel.groupBy).getDispName(), groupPanel.blColumnName.get());
			((JetRptTextField) simpleField).text.set(displayName);
			addField(tableCell, simpleField);
			// The caption field is added to the column's cell list so that applyStyle below styles
			// it together with the other cells.
			tableColumnFields.add(simpleField);
		}

		// 해당 셀에 대한 스타일을 정해준다.
		applyStyle(table, tableColumnFields);

		getOperands(table, true);
	}

	/**
	 * Replaces a table column with a group column at the same position. It turns the inline group
	 * header into a separate row and returns the new group column.
	 */
	private JetRptTableColumn isTitle(JetRptNewTable table, JetRptTableColumn tableColumn, JetRptTableGroup groupPanel, JetRptTableGroupHeader groupHeader, Vector tableColumns) {
		JetRptTableGroupColumn tableGroupColumn = new JetRptTableGroupColumn(groupPanel);
		JetContainable container = tableColumn.getParent();
		getTableEnv(tableGroupColumn, tableColumn);

		// The index is taken before the column is removed. The group column is added first and the
		// old column removed afterwards, so it lands in the old column's slot.
		int referenceIndex = tableColumns.indexOf(tableColumn);
		ObjectLogicFactory.getBasicComponentLogic().add(container, tableGroupColumn, referenceIndex);
		// The change tracking is copied before the value, so the copied hidden state keeps the old
		// column's settings.
		tableGroupColumn.getInvisible().loadFullChangeBy(tableColumn.hide.saveFullChangeBy());
		tableGroupColumn.getInvisible().set(tableColumn.hide.get());

		ObjectLogicFactory.getBasicComponentLogic().remove(tableColumn);

		groupHeader.setInline(false);
		setProperty(groupHeader.nameToProperty("inline"), "false", true);
		getId(groupHeader, "true", true);

		// Turn off repeating of the system fields in the header's first cell.
		JetRptTableCell keyCell = null;
		// Only the header's first cell is treated as the key cell. A header with no cells skips
		// both the Repeat change and the option copy.
		Vector foreTableCells = groupHeader.getTableCells();
		if (foreTableCells.size() > 0)
			keyCell = (JetRptTableCell) foreTableCells.elementAt(0);

		if (keyCell != null) {
			Vector systemFields = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(keyCell, JetRptSystemField.class, systemFields);
			for (int i = 0; i < systemFields.size(); i++) {
				JetProperty repeatProp = ((JetRptSystemField) systemFields.elementAt(i)).nameToProperty("Repeat");
				if (repeatProp != null)
					repeatProp.setUnitValue("false");
			}
		}

		// A grid row is inserted at the header's current row index for the header that is now
		// separate.
		int rowRefIndex = table.getAllRows().indexOf(groupHeader);
		table.getTabular().insertGridRow(rowRefIndex, true);
		getInvisible(table, null);

		int refColumnIndex = getAllPosterityComponentByClass(table, groupPanel, rowRefIndex, tableGroupColumn);

		JetRptTableCell tableCell = table.getTableCell(refColumnIndex);

		// Every cell of the header except the new key cell is restyled. The key cell instead takes
		// the options copied from the old key cell.
		Vector gap = table.getTableCells(groupHeader);
		gap.remove(tableCell);
		applyStyle(table, gap);

		if (keyCell != null) {
			// All advanced options except JoiningMerge are carried over. JoiningMerge is then set
			// to true on the new cell unconditionally.
			Hashtable table2 = getAdvOption(keyCell);
			table2.remove("JoiningMerge");

			getResourceEntity(tableCell, table2);

		}
		setProperty(tableCell.nameToProperty("JoiningMerge"), "true", false);

		// The header's back color is inherited only when the cell has none of its own, so an
		// explicit cell color is kept.
		if (tableCell.backColor.get() == null) {
			tableCell.backColor.set(groupHeader.backColor.get());
			ObjectLogicFactory.getViewLogic().setProperty(tableCell, tableCell.backColor);
		}

		return tableGroupColumn;
	}

	/**
	 * Working collections gathered from a TableInfo tree. borderWidth holds the layout code from
	 * leftBorderWidth (0 to 4), not a width.
	 */
	private class TableContents {
		Vector groups = new Vector();
		Vector details = new Vector();
		Vector displays = new Vector();
		Vector headers = new Vector();
		Vector footers = new Vector();
		Vector footerCells = new Vector();
		int detailCount = 0;
		int columnIndex = 0;
		int borderWidth = 0;
		boolean alignVertically = false;
		boolean alignHorizontally = false;
	}

	/**
	 * The order matters: leftBorderWidth sets alignVertically, which iterator reads.
	 */
	private TableContents isTrace(TableInfo tableInfo) {
		TableContents contents = isUseDynamicSummary(tableInfo);
		contents.displays.addAll(label(tableInfo.getHeaderInfos()));
		contents.displays.addAll(left(tableInfo.getFooterInfos(), false));
		contents.borderWidth = leftBorderWidth(tableInfo, contents);

		iterator(contents);
		contents.footerCells = isVerticalToDetail(tableInfo, contents.groups);

		return contents;
	}

	private TableContents isUseDynamicSummary(TableInfo tableInfo) {
		Vector children = tableInfo.getChildren();

		TableContents contents = new TableContents();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof DetailInfo) {
				contents.details.add(o);
				if (((DetailInfo) o).getDisplayInfos().size() > contents.detailCount)
					contents.detailCount = ((DetailInfo) o).getDisplayInfos().size();
			} else if (o instanceof GroupInfo)
				more((GroupInfo) o, contents);
		}
		contents.headers.addAll(tableInfo.getHeaderInfos());
		contents.footers.addAll(tableInfo.getFooterInfos());

		return contents;
	}

	/**
	 * Adds one title field per group to the table header. The field refers to the group's position
	 * through RefClmIndex. Returns an empty list when the table has no header.
	 */
	private Vector isVerticalToDetail(TableInfo tableInfo, Vector groups) {
		Vector result = new Vector();

		HeaderInfo headerInfo = tableInfo.getHeaderInfo();
		if (headerInfo != null) {
			for (int i = 0; i < groups.size(); i++) {
				GroupInfo groupInfo = (GroupInfo) groups.elementAt(i);
				DisplayFieldInfo dfi = groupInfo.getGroupFieldInfo();

				String dspName = dfi.getDisplayName();
				// A blank display name falls back to the field name.
				if (dspName == null || dspName.trim().length() == 0)
					dspName = dfi.getFieldName();

				DisplayFieldInfo newDfi = new DisplayFieldInfo(null, null, dspName, null, dfi.getWidth(), dfi.getHeight(), 0, 0);
				newDfi.setFieldType(9);
				newDfi.setProperties(isDynamicSummary(dfi));
				newDfi.setRefClmIndex(i);
				newDfi.setTitle(true);
				headerInfo.addDisplayInfo(newDfi);
				result.add(newDfi);
			}
		}

		return result;
	}

	private void iterator(TableContents contents) {
		Vector groups = contents.groups;
		HeaderInfo groupHeaderInfo = null;
		// The walk runs from the innermost group outward. In vertical mode, outer groups reuse the
		// innermost group's first header. If the innermost group is not a combined group column,
		// that header stays null, and keys later ignores such a group.
		for (int i = groups.size() - 1; i >= 0; i--) {
			GroupInfo groupInfo = (GroupInfo) groups.elementAt(i);
			if (groupInfo.isCreateGroupColumn() && groupInfo.isCombineGroupHeader()) {
				if (contents.alignVertically) {
					if (i == groups.size() - 1) {
						if (groupInfo.getHeaderInfos().size() == 0) {
							groupInfo.addChild(new HeaderInfo(groupInfo.getGroupFilterInfos()));
						}
						groupHeaderInfo = groupInfo.getHeaderInfo(0);
						merge(groupInfo.getFooterInfos(), true);
					} else
						loadFullChangeBy(groupInfo.getHeaderInfos(), true);

					if (groupInfo.doseCreateWithGroupName())
						groupInfo.setGroupNameContainer(groupHeaderInfo);
				} else {
					loadFullChangeBy(groupInfo.getHeaderInfos(), true);
					if (contents.details.size() > 0) {
						DetailInfo detailInfo = (DetailInfo) contents.details.elementAt(0);
						if (groupInfo.doseCreateWithGroupName())
							groupInfo.setGroupNameContainer(detailInfo);
					}
				}
			} else {
				Vector headers = groupInfo.getHeaderInfos();
				HeaderInfo firsetHeaderInfo = null;
				if (headers.size() == 0) {
					firsetHeaderInfo = new HeaderInfo(groupInfo.getGroupFilterInfos());
					groupInfo.addChild(firsetHeaderInfo);
				} else
					firsetHeaderInfo = (HeaderInfo) headers.elementAt(0);

				if (groupInfo.doseCreateWithGroupName())
					groupInfo.setGroupNameContainer(firsetHeaderInfo);
			}
		}
	}

	private void keepOthers(TableContents contents) {
		Vector groups = contents.groups;
		Object nameContainer = null;
		for (int i = groups.size() - 1; i >= 0; i--) {
			GroupInfo groupInfo = (GroupInfo) groups.elementAt(i);
			if (groupInfo.doseCreateWithGroupName()) {
				groupInfo.getGroupFieldInfo().setFieldType(37);
				keys(groupInfo, groupInfo.getGroupNameContainer());
			}
		}
	}

	/**
	 * Moves the group field to the front of its name container and detaches it from its old header
	 * or footer first, so it never sits in two places. This is a no-op when the container is null.
	 */
	private void keys(GroupInfo groupInfo, Object groupColumn) {
		if (!groupInfo.doseCreateWithGroupName() || groupColumn == null)
			return;

		DisplayFieldInfo dfi = groupInfo.getGroupFieldInfo();
		dfi.setProperty("LogicColumn", String.valueOf(2));

		Object parent = dfi.getParent();
		if (parent != null) {
			if (parent instanceof HeaderInfo)
				((HeaderInfo) parent).removeDisplayInfo(dfi);
			else if (parent instanceof FooterInfo)
				((FooterInfo) parent).removeDisplayInfo(dfi);
		}

		if (groupColumn instanceof HeaderInfo)
			((HeaderInfo) groupColumn).addDisplayInfo(0, dfi);
		else if (groupColumn instanceof DetailInfo)
			((DetailInfo) groupColumn).addDisplayInfo(0, dfi);
	}

	/**
	 * Flattens the display fields of all given headers, in order.
	 */
	private Vector label(Vector vec/* HeaderInfo */) {
		Vector result = new Vector();
		for (int i = 0; i < vec.size(); i++) {
			result.addAll(((HeaderInfo) vec.elementAt(i)).getDisplayInfos());
		}
		return result;
	}

	/**
	 * Flattens the display fields of all given footers, in order. The check flag does not change
	 * the result.
	 */
	private Vector left(Vector vec/* FooterInfo */, boolean check) {
		Vector result = new Vector();
		for (int i = 0; i < vec.size(); i++) {
			FooterInfo info = (FooterInfo) vec.elementAt(i);
			Vector displayInfos = info.getDisplayInfos();
			result.addAll(displayInfos);

			int j = 0;
			for (; j < info.getDisplayInfos().size(); j++) {
				DisplayFieldInfo dspInfo = info.getDisplayInfo(j);
				if (dspInfo.isSummary()) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Classifies the layout and assigns column indexes to summaries. A table with no details
	 * counts as all-invisible, so codes 0, 1 and 2 need at least one detail, all of them visible.
	 */
	private int leftBorderWidth(TableInfo tableInfo, TableContents contents) {
		int detailCount = 0;
		Vector details = contents.details;
		for (int i = 0; details != null && i < details.size(); i++) {
			DetailInfo detailInfo = (DetailInfo) details.elementAt(i);
			String dInvisible = (String) detailInfo.getProperty("Invisible");
			if (dInvisible != null && dInvisible.equals("true"))
				detailCount++;
		}
		if (detailCount == details.size())
			contents.alignVertically = true;
		int groupCount = 0;
		int combineHeaderCount = 0;
		int groupNameCount = 1;
		int trace = 0;
		Vector groups = contents.groups;
		for (int i = 0; groups != null && i < groups.size(); i++) {
			GroupInfo groupInfo = (GroupInfo) groups.elementAt(i);
			if (groupInfo.isCreateGroupColumn()) {
				// alignHorizontally depends only on the outermost group making a column.
				if (i == 0)
					contents.alignHorizontally = true;
				groupCount++;
			}
			if (groupInfo.isCombineGroupHeader())
				combineHeaderCount++;
			groupInfo.getGroupFieldInfo().setRefClmIndex(i);
			// Only the first group that has a qualifying summary matters. For the innermost group
			// that means a footer summary, for the others a header summary. Once found,
			// groupNameCount is 0 and no further groups are checked.
			if (trace == 0) {
				Vector children = label(groupInfo.getHeaderInfos());
				children.addAll(left(groupInfo.getFooterInfos(), true));
				int j = 0;
				Vector displays = length(children);
				for (; j < displays.size(); j++) {
					DisplayFieldInfo dfi = (DisplayFieldInfo) displays.elementAt(j);
					boolean trace2 = i == groups.size() - 1 ? (dfi.getParent() instanceof FooterInfo) : (dfi.getParent() instanceof HeaderInfo);
					if (dfi.isSummary() && trace2)
						break;
				}
				if (j != displays.size()) {
					groupNameCount = 0;
					trace = 1;
				}
			}
		}
		int unuseCount = 0;
		int useAggrCount = 0;
		Vector displays = contents.displays;
		Vector status = new Vector();
		// Summary columns are numbered after the group and detail columns. Example: 2 groups and a
		// widest detail of 3 fields put the first distinct summary at index 5, the next at 6.
		int summaryCount = contents.groups.size() + contents.detailCount;
		Hashtable table = new Hashtable();
		HeaderInfo summaryList = tableInfo.getHeaderInfo();
		Vector newRows = new Vector();
		int information = 0;
		for (int i = 0; displays != null && i < displays.size(); i++) {
			DisplayFieldInfo dfi = (DisplayFieldInfo) displays.elementAt(i);
			if (dfi.isSummary()) {
				useAggrCount++;
				if (dfi.getParent() instanceof HeaderInfo)
					information++;
				if (dfi.getShowSummaryColumn() == 0) {
					unuseCount++;
					status.add(dfi);
					// The key joins the aggregate function and the summarized field, both
					// upper-cased. Repeats of the same aggregate on the same field share one
					// column and one header title.
					StringBuilder sb = new StringBuilder();
					sb.append(dfi.getAggFunc().toUpperCase());
					sb.append(dfi.getSumOnFieldName().toUpperCase());
					String summaryName = sb.toString();
					Integer presence = (Integer) table.get(summaryName);
					if (presence != null) {
						dfi.setRefClmIndex(presence.intValue());
						DisplayFieldInfo dfi2 = dfi.getTitle();
						if (dfi2 != null) {
							isCompareAble(dfi2.getParent(), dfi2);
							dfi.setTitle(null);
						}
					} else {
						dfi.setRefClmIndex(summaryCount);
						table.put(summaryName, new Integer(summaryCount++));
						DisplayFieldInfo dfi2 = dfi.getTitle();
						if (dfi2 != null) {
							isCompareAble(dfi2.getParent(), dfi2);
							dfi.setTitle(null);
						}
						DisplayFieldInfo newDfi = new DisplayFieldInfo(null, null, dfi.getDisplayName(), null, dfi.getWidth(), dfi.getHeight(), dfi.getX(), dfi.getY());
						newDfi.setFieldType(9);
						newDfi.setProperties(isDynamicSummary(dfi));
						newDfi.setRefClmIndex(dfi.getRefClmIndex());
						newDfi.setTitle(true);
						newDfi.setShowSummaryColumn(0);
						newDfi.setProperty("LogicColumn", String.valueOf(2));
						summaryList.addDisplayInfo(newDfi);
						newRows.add(newDfi);
					}
				}
			}
		}
		contents.footerCells.addAll(newRows);
		// When some summaries keep their own column and there are no detail fields, every
		// collected summary and new title shifts right by one.
		if (useAggrCount != unuseCount && contents.detailCount == 0) {
			contents.columnIndex = 1;
			status.addAll(newRows);
			for (int i = 0; i < status.size(); i++) {
				DisplayFieldInfo dfi = (DisplayFieldInfo) status.elementAt(i);
				dfi.setRefClmIndex(dfi.getRefClmIndex() + 1);
			}
		}
		// Default code 4. The other codes apply only when every nested condition holds.
		int prop = 4;
		if (detailCount == contents.details.size()) {
			if (groupCount == contents.groups.size()) {
				if (combineHeaderCount == contents.groups.size()) {
					if (useAggrCount == unuseCount) {
						if (groupNameCount != 0)
							prop = 3;
					}
				}
			}
		} else if (detailCount == 0) {
			if (groupCount == contents.groups.size()) {
				if (combineHeaderCount == 0) {
					if (useAggrCount == unuseCount) {
						if (information == 0)
							prop = 1;
					}
				} else if (combineHeaderCount == contents.groups.size()) {
					if (unuseCount == 0)
						prop = 2;
				}
			} else if (groupCount == 0) {
				if (combineHeaderCount == 0 && unuseCount == 0 && information == 0)
					prop = 0;
			}
		}
		// In layout 3, the innermost group's footers are hidden and suppressed.
		if (prop == 3 && groups.size() > 0)
			merge(((GroupInfo) groups.elementAt(groups.size() - 1)).getFooterInfos(), true);
		return prop;
	}

	private Vector length(Vector children) {
		Vector result = new Vector();
		for (int i = 0; i < children.size(); i++) {
			DisplayFieldInfo dfi = (DisplayFieldInfo) children.get(i);
			if (dfi.isSummary())
				result.add(dfi);
		}
		return result;
	}

	/**
	 * Sets Invisible and Suppressed together on each header, to the same value.
	 */
	private void loadFullChangeBy(Vector vec, boolean flag) {
		for (int i = 0; i < vec.size(); i++) {
			HeaderInfo headerInfo = (HeaderInfo) vec.elementAt(i);
			if (flag) {
				headerInfo.setProperty("Invisible", "true");
				headerInfo.setProperty("Suppressed", "true");
			} else {
				headerInfo.setProperty("Invisible", "false");
				headerInfo.setProperty("Suppressed", "false");
			}

		}
	}

	/**
	 * Sets Invisible and Suppressed together on each footer, to the same value.
	 */
	private void merge(Vector vec, boolean flag) {
		for (int i = 0; i < vec.size(); i++) {
			FooterInfo footerInfo = (FooterInfo) vec.elementAt(i);
			if (flag) {
				footerInfo.setProperty("Invisible", "true");
				footerInfo.setProperty("Suppressed", "true");
			} else {
				footerInfo.setProperty("Invisible", "false");
				footerInfo.setProperty("Suppressed", "false");
			}
		}
	}

	/**
	 * Recursive depth-first walk, so outer groups precede inner ones in contents.groups.
	 * detailCount becomes the largest field count of any detail.
	 */
	private void more(GroupInfo groupInfo, TableContents contents) {
		if (!groupInfo.isCreateGroupColumn() && groupInfo.getActionStatus() == 1)
			groupInfo.getGroupFieldInfo().setProperty("DataEvaluationSetting", EnumerationConstant.DATA_EVALUATION_SETTING_NAMES[1]);
		contents.groups.add(groupInfo);
		contents.headers.addAll(groupInfo.getHeaderInfos());
		contents.footers.addAll(groupInfo.getFooterInfos());
		contents.displays.addAll(label(groupInfo.getHeaderInfos()));
		contents.displays.addAll(left(groupInfo.getFooterInfos(), true));
		Vector children = groupInfo.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof DetailInfo) {
				contents.details.add(o);
				if (((DetailInfo) o).getDisplayInfos().size() > contents.detailCount)
					contents.detailCount = ((DetailInfo) o).getDisplayInfos().size();
			} else if (o instanceof GroupInfo)
				more((GroupInfo) o, contents);
		}
	}

	/**
	 * Moves summary fields and their titles into a new table header. The header is created only
	 * when a summary is found, and the result is null when there are none. Fields are moved
	 * last-first, so they arrive in reverse order.
	 */
	private HeaderInfo moveColumnGroup(TableInfo tableInfo, HeaderInfo current) {
		Vector headers = current.getDisplayInfos();
		HeaderInfo header = null;
		for (int i = headers.size() - 1; i >= 0; i--) {
			DisplayFieldInfo dfi = (DisplayFieldInfo) headers.elementAt(i);
			if (dfi.isSummary()) {
				if (header == null) {
					header = new HeaderInfo(new Vector());
					tableInfo.addHeaderInfo(header);
				}
				current.removeDisplayInfo(dfi);
				header.addDisplayInfo(dfi);

				DisplayFieldInfo dfi2 = dfi.getTitle();
				if (dfi2 != null) {
					isCompareAble(dfi2.getParent(), dfi2);
					header.addDisplayInfo(dfi2);
				}
			}
		}
		return header;
	}

	/**
	 * With f true, the stored table size is used. Otherwise the size sums row heights, skipping
	 * rows for which getInLineHeaders is true, and the widths of visible columns, then adds
	 * borders.
	 */
	@Override
	public int[] getTableWidthHeight(JetRptNewTable table, boolean f) {
		int[] ints = new int[2];
		int height = 0;
		int width = 0;
		if (!f) {
			Vector rows = table.getAllRows();
			Vector columns = table.getTableColumns();
			for (Enumeration en = rows.elements(); en.hasMoreElements();) {
				JetRptTableRowObject row = (JetRptTableRowObject) en.nextElement();
				if (getInLineHeaders(row))
					continue;
				height += row.height.getUnit();
			}
			for (Enumeration en = columns.elements(); en.hasMoreElements();) {
				JetRptTableColumn column = (JetRptTableColumn) en.nextElement();
				if (column.isInvisible())
					continue;
				width += column.getWidth().getUnit();
			}
			// Horizontal tables swap the axes, so ints[0] is always the extent along the layout
			// direction.
			if (table.horizontal.booleanValue()) {
				ints[0] = height;
				ints[1] = width;
			} else {
				ints[0] = width;
				ints[1] = height;
			}

			ints[0] += getTableBorderWidth(table, 2) + getTableBorderWidth(table, 3);
			ints[1] += getTableBorderWidth(table, 0) + getTableBorderWidth(table, 1);
		} else {
			if (table.horizontal.booleanValue()) {
				ints[0] = table.height.getUnit();
				ints[1] = table.width.getUnit();
			} else {
				ints[0] = table.width.getUnit();
				ints[1] = table.height.getUnit();
			}
		}
		return ints;
	}

	@Override
	public DisplayFieldInfo getComponentTitleInfo(JetRptNewTable table) {
		JetRptTitleTextField title = table.getTitleObject();
		return title != null ? ObjectLogicFactory.getSimpleComponentLogic().createFieldInfo(title, null) : null;
	}

	@Override
	public TransferTableInfo getTranferedTableInfo(JetRptNewTable table) {
		// The title info is null when the table has no title object.
		TransferTableInfo tableInfo = new TransferTableInfo(getTableInfo(table));
		tableInfo.setTitleObjInfo(getComponentTitleInfo(table));
		return tableInfo;
	}

}
