package jet.reportLogic.objectLogic;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.reportset.DataSet;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	/**
	 * 所有逻辑都以此为核心，该JetRptObject和TableRelatedData,存放了该组件的所有信息
	 */
	private class TableRelatedData {
		private IReport report;
		private JetRptNewTable table;
		private boolean changed = false; // 是否有修改
		private DataSet dataSet, usedDataSet;
	}

	/**
	 * 拆分跨越移动范围边界及目标位置的合并单元格
	 */
	private void getFooters(JetRptNewTable table, IntVector ranges,
			int distance, boolean isAdd, boolean isRow) {
		// A distance of zero or less means nothing moves, so no cell needs splitting.
		if (distance <= 0)
			return;
		Vector<JetRptTableCell> rows;
		int index;
		// Only the first and last moved rows or columns can be crossed by a merged cell from
		// outside. When the range has one element it is listed once.
		IntVector uRanges = new IntVector();
		uRanges.addElement(ranges.elementAt(0));
		if (!uRanges.contains(ranges.elementAt(ranges.size() - 1)))
			uRanges.addElement(ranges.elementAt(ranges.size() - 1));
		for (int i = 0; i < uRanges.size(); i++) {
			int t = uRanges.elementAt(i);
			if (isRow)
				rows = table.getRelatedTableCells(table.getTableRowObj(t));
			else
				rows = table.getRelatedTableCells(table.getTableColumn(t));
			for (int j = 0; j < rows.size(); j++)
				getFormulaInfo(table, rows.elementAt(j), ranges, distance,
						isAdd, isRow);
		}
		// After the boundaries, cells crossing the target position are split. The target is
		// clamped to the table's edge, and nothing can cross the edge itself, so that case returns
		// early.
		if (isAdd) {
			index = ranges.elementAt(0) - distance;
			if (index >= 0)
				;
			else
				index = 0;
			if (index == 0)
				return;
		} else {
			index = ranges.elementAt(ranges.size() - 1) + distance;
			int t = isRow ? table.getRowNum() - 1 : table.getColumNum() - 1;
			if (index <= t)
				;
			else
				index = t;
			if (index == t)
				return;
		}
		if (isRow)
			rows = table.getRelatedTableCells(table.getTableRowObj(index));
		else
			rows = table.getRelatedTableCells(table.getTableColumn(index));
		for (int j = 0; j < rows.size(); j++)
			getFormulaType(table, rows.elementAt(j), ranges, distance, isAdd,
					isRow);
	}

	private void getFormulaInfo(JetRptNewTable table, JetRptTableCell curCell,
			IntVector btRange, int distance, boolean isAdd, boolean isRow) {
		// A cell spanning a single row or column cannot cross a boundary.
		if (isRow) {
			if (curCell.getRowNum() <= 1)
				return;
		} else {
			if (curCell.getColNum() <= 1)
				return;
		}

		int curCeSt, curCeEn;
		if (isRow) {
			curCeSt = curCell.getYIndex();
			curCeEn = curCeSt + curCell.getRowNum() - 1;
		} else {
			curCeSt = curCell.getXIndex();
			curCeEn = curCeSt + curCell.getColNum() - 1;
		}
		int t;
		IntVector range1 = new IntVector();
		IntVector range2 = new IntVector();
		// When adding, the block moves toward lower indexes, so range2 holds the moved indexes at
		// their destination.
		if (isAdd)
			distance = -distance;
		for (t = curCeSt; t <= curCeEn; t++)
			range1.addElement(t);
		for (t = 0; t < btRange.size(); t++)
			range2.addElement(btRange.elementAt(t) + distance);
		if (getFooterInfos(btRange, range1))
			return;
		int btSt = btRange.elementAt(0);
		int btEn = btRange.elementAt(btRange.size() - 1);
		if (getFooterInfos(range1, btRange)) {
			if (getFooterInfos(range1, range2))
				return;
			// The first split cuts the cell at btSt and returns the part from btSt on. The second
			// cuts that part at btEn + 1, which leaves one piece that covers exactly btSt to btEn.
			getFuncSqlType(table, getFuncSqlType(table, curCell, btSt, isRow),
					btEn + 1, isRow);
			return;
		}

		if (curCeSt < btSt)
			getFuncSqlType(table, curCell, btEn + 1, isRow);
		else
			getFuncSqlType(table, curCell, btSt, isRow);
	}

	private void getFormulaType(JetRptNewTable table, JetRptTableCell curCell,
			IntVector btRange, int distance, boolean isAdd, boolean isRow) {
		if (isRow) {
			if (curCell.getRowNum() <= 1)
				return;
		} else {
			if (curCell.getColNum() <= 1)
				return;
		}

		int curCeSt, curCeEn;
		if (isRow) {
			curCeSt = curCell.getYIndex();
			curCeEn = curCeSt + curCell.getRowNum() - 1;
		} else {
			curCeSt = curCell.getXIndex();
			curCeEn = curCeSt + curCell.getColNum() - 1;
		}

		int t;
		IntVector range1 = new IntVector();
		IntVector range2 = new IntVector();
		if (isAdd)
			distance = -distance;
		for (t = curCeSt; t <= curCeEn; t++)
			range1.addElement(t);
		for (t = 0; t < btRange.size(); t++)
			range2.addElement(btRange.elementAt(t) + distance);
		if (getFooterInfos(btRange, range1))
			return;
		int btSt = btRange.elementAt(0);
		int btEn = btRange.elementAt(btRange.size() - 1);
		int index;
		if (isAdd)
			index = btSt + distance;
		else
			index = btEn + distance;

		if (getFooterInfos(range1, btRange)) {
			if (getFooterInfos(range1, range2))
				return;
			getFuncSqlType(table, getFuncSqlType(table, curCell, btSt, isRow),
					btEn + 1, isRow);
			return;
		}

		if (isAdd) {
			getFuncSqlType(table, curCell, index, isRow);
		} else {
			getFuncSqlType(table, curCell, index + 1, isRow);
		}
	}

	private JetRptTableCell getFuncSqlType(JetRptNewTable table,
			JetRptTableCell curCell, int index, boolean isRow) {
		if (isRow) {
			if (curCell.getRowNum() <= 1)
				return null;
		} else {
			if (curCell.getColNum() <= 1)
				return null;
		}

		int curCeSt, curCeEn;
		if (isRow) {
			curCeSt = curCell.getYIndex();
			curCeEn = curCeSt + curCell.getRowNum();
		} else {
			curCeSt = curCell.getXIndex();
			curCeEn = curCeSt + curCell.getColNum();
		}
		// The split happens only when index falls strictly inside the cell, so neither part is
		// empty. Here curCeEn is one past the last index. Example: a cell at row 2 with rowNum 4
		// covers rows 2 to 5 and curCeEn is 6. With index 4, curCell keeps rows 2 and 3, and the
		// new cell gets rows 4 and 5 (6 - 4 = 2).
		if (index > curCeSt && index < curCeEn) {
			Tabular tabular = table.getTabular();
			int id = curCell.getId();
			int idRange[] = new int[1];
			if (isRow)
				idRange = tabular.split(id, 2, 1);
			else
				idRange = tabular.split(id, 1, 2);
			int newid = idRange[0];
			JetRptTableCell nCell;
			JetContainable jet;
			if (isRow) {
				jet = table.getTableRowObj(index);
			} else {
				jet = curCell.getParent();
			}
			Vector<JetRptTableCell> rows = getRowCells((JetRptTableRowObject) jet);
			// In a row split curCell usually sits in another row, so indexOf gives -1 and the new
			// cell is inserted at position 0. In a column split it goes right after curCell.
			int p = rows.indexOf(curCell);

			// curCeEn has to be read before this shrink, because the new cell's span is computed
			// from the old end.
			if (isRow)
				curCell.setRowNum(index - curCeSt);
			else
				curCell.setColNum(index - curCeSt);
			if (isRow)
				nCell = new JetRptTableCell(curCell.getXIndex(), index,
						curCell.getColNum(), curCeEn - index);
			else
				nCell = new JetRptTableCell(index, curCell.getYIndex(),
						curCeEn - index, curCell.getRowNum());
			nCell.setEditable();
			// The new cell takes the id that split gave to the second part, so the layout cell and
			// the tabular cell stay paired.
			nCell.setId(newid);

			basicComponentLogic.add(jet, nCell, p + 1);
			getFunction(table, curCell);
			getFunction(table, nCell);
			getJetRptFlyMeasureList(table, curCell, false);
			getMinX(table, curCell, false);
			getJetRptFlyMeasureList(table, nCell, false);
			getMinX(table, nCell, false);
			getBreakFieldName(nCell);
			ObjectLogicFactory.getViewLogic().applyStyle(nCell,
					table.styleList.get(), true);
			return nCell;
		}
		return curCell;
	}

	private void getFunction(JetRptNewTable table, JetRptTableCell cell) {
		TabularCell tabell = table.getTabular().getTabularCell(
				cell.getId());
		// The grid cells are copied out before removal and then rebuilt from the table's current
		// layout, so a cell whose span changed keeps only its present grid cells.
		GridCell[] GridCells = tabell.getGridCellArray();
		for (int i = 0; i < GridCells.length; i++)
			tabell.removeGridCell(GridCells[i]);
		Vector<?> v = table.getGridCells(cell);
		for (int i = 0; i < v.size(); i++)
			tabell.addGridCell((GridCell) v.elementAt(i));
	}

	private void getGridCellArray(JetRptNewTable table,
			JetRptTableRowObject row, int row1, int start, int end) {
		Vector<JetRptTableCell> rows = getRowCells(row);
		// With end below start no row remains, so every cell in the row is removed.
		if (end < start) {
			for (int j = 0; j < rows.size(); j++) {
				basicComponentLogic.remove((JetObject) rows.elementAt(j));
			}
		} else {
			for (int j = 0; j < rows.size(); j++) {
				JetRptTableCell cell = rows.elementAt(j);
				cell.setXIndex(row1);
				int s = cell.getYIndex();
				if (cell.getYIndex() + cell.getRowNum() - 1 >= start
						&& s <= end) {
					getJetRptFlyMeasureList(table, cell, false);
					getMinX(table, cell, false);
				} else
					basicComponentLogic.remove(cell);
			}
			JetRptTableCell cell;
			cell = error(getRowCells(row));
			// The cell picked by error is clipped to begin at start while keeping its old last
			// row. Example: rows 1 to 5 with start 3 give yIndex 3 and rowNum 3. A zero span
			// removes the cell.
			int s = cell.getYIndex() + cell.getRowNum() - 1;
			cell.setYIndex(start);
			cell.setRowNum(s - cell.getYIndex() + 1);
			if (cell.getRowNum() == 0)
				basicComponentLogic.remove(cell);
			else {
				getJetRptFlyMeasureList(table, cell, false);
				getMinX(table, cell, false);
			}

			cell = exp1(getRowCells(row));
			// The cell picked by exp1 is clipped to end at end, and a zero span removes it.
			cell.setRowNum(end - cell.getYIndex() + 1);
			if (cell.getRowNum() == 0)
				basicComponentLogic.remove(cell);
			else {
				getJetRptFlyMeasureList(table, cell, false);
				getMinX(table, cell, false);
			}
		}

	}

	private void getGridCellNum(JetRptNewTable table, JetRptTableRowObject row,
			int col, int start, int end) {
		Vector<JetRptTableCell> rows = getRowCells(row);
		if (end < start) {
			for (int j = 0; j < rows.size(); j++) {
				basicComponentLogic.remove((JetObject) rows.elementAt(j));
			}
		} else {
			for (int j = 0; j < rows.size(); j++) {
				JetRptTableCell cell = rows.elementAt(j);
				cell.setYIndex(col);
				int s = cell.getXIndex();
				if (cell.getXIndex() + cell.getColNum() - 1 >= start
						&& s <= end) {
					getJetRptFlyMeasureList(table, cell, false);
					getMinX(table, cell, false);
				} else
					basicComponentLogic.remove(cell);
			}

			JetRptTableCell cell;
			cell = error(getRowCells(row));
			int s = cell.getXIndex() + cell.getColNum() - 1;
			cell.setXIndex(start);
			cell.setColNum(s - cell.getXIndex() + 1);
			if (cell.getColNum() == 0)
				basicComponentLogic.remove(cell);
			else {
				getJetRptFlyMeasureList(table, cell, false);
				getMinX(table, cell, false);
			}

			cell = exp1(getRowCells(row));
			cell.setColNum(end - cell.getXIndex() + 1);
			if (cell.getColNum() == 0)
				basicComponentLogic.remove(cell);
			else {
				getJetRptFlyMeasureList(table, cell, false);
				getMinX(table, cell, false);
			}

		}
	}

	private void getGridCells(JetRptNewTable table, JetContainable parent,
			Vector<JetRptObject> rows) {
		if (parent == null)
			return;
		Vector<JetRptObject> v, headers, footers;
		Vector[] contents;
		v = parent.getChildren();
		contents = getGridWidth(rows);
		headers = (Vector<JetRptObject>) contents[0];
		footers = (Vector<JetRptObject>) contents[1];
		getGroupByFld(table, parent, headers, footers);
		int hIndex = 0;
		int fIndex = v.size();
		// Going backwards and inserting each header at 0 and each footer at fIndex keeps their
		// original order. Every header inserted ahead moves the end by one, so fIndex grows with
		// it.
		for (int i = rows.size() - 1; i >= 0; i--) {
			JetRptObject obj = rows.elementAt(i);
			if (obj instanceof JetRptTableGroupHeader) {
				getGroupFilterInfos((JetRptTableRowObject) obj, parent,
						hIndex, true);
				fIndex++;
			} else if (obj instanceof JetRptTableGroupFooter)
				getGroupFilterInfos((JetRptTableRowObject) obj, parent,
						fIndex, true);
			else {
				if (!(obj instanceof JetRptTableDetail)
						&& !(obj instanceof JetRptTableGroup)) {
					basicComponentLogic.add(parent,
							basicComponentLogic.remove(obj));
				}
			}
		}
		getInvisible(table, null);
	}

	private void getGridHeight(JetRptNewTable table, Vector<?> parents,
			Vector<?> rows) {
		// parents and rows are matched by index, so an empty or mismatched pair does nothing.
		if (parents.size() == 0 || parents.size() != rows.size())
			return;
		JetContainable parent;
		Vector<JetRptObject> v;
		Vector<JetRptObject> newHeaders = new Vector<JetRptObject>();
		Vector<JetRptObject> newFooters = new Vector<JetRptObject>(); 
		for (int j = 0; j < rows.size(); j++) {
			Vector[] contents = getGridWidth((Vector<JetRptObject>) rows
					.elementAt(j));
			newHeaders.addAll((Vector<JetRptObject>) contents[0]);
			// Footers of each later entry are put before the earlier ones, so footers come out in
			// the reverse of the header order.
			newFooters.addAll(0, (Vector<JetRptObject>) contents[1]);
		}
		getGroupByFld(table, (JetContainable) parents.elementAt(0), newHeaders,
				newFooters);
		for (int i = 0; i < parents.size(); i++) {
			parent = (JetContainable) parents.elementAt(i);
			Vector<JetRptObject> grows = (Vector<JetRptObject>) rows
					.elementAt(i);
			v = parent.getChildren();

			int hIndex = 0;
			int fIndex = v.size();
			for (int k = grows.size() - 1; k >= 0; k--) {
				JetRptObject obj = grows.elementAt(k);
				if (obj instanceof JetRptTableGroupHeader) {
					getGroupFilterInfos((JetRptTableRowObject) obj, parent,
							hIndex, true);
					fIndex++;
				} else if (obj instanceof JetRptTableGroupFooter)
					getGroupFilterInfos((JetRptTableRowObject) obj, parent,
							fIndex, true);
				else {
					if (!(obj instanceof JetRptTableDetail)
							&& !(obj instanceof JetRptTableGroup)) {
						basicComponentLogic.add(parent,
								basicComponentLogic.remove(obj));
					}
				}
			}
		}
		getInvisible(table, null);

	}

	private Vector[] getGridWidth(Vector<JetRptObject> rows) {
		Vector<JetRptObject> headers;
		Vector<JetRptObject> footers;
		Object obj;
		headers = new Vector<JetRptObject>();
		footers = new Vector<JetRptObject>();
		for (int j = 0; j < rows.size(); j++) {
			obj = rows.elementAt(j);
			if (obj instanceof JetRptTableGroupHeader)
				headers.add((JetRptTableGroupHeader) obj);
			else if (obj instanceof JetRptTableGroupFooter)
				footers.add((JetRptTableGroupFooter) obj);
		}
		Vector[] contents = new Vector[2];
		contents[0] = headers;
		contents[1] = footers;
		return contents;
	}

	private void getGroupByFld(JetRptNewTable table, JetContainable parent,
			Vector headers, Vector footers) {
		int index = -1;
		int ts;
		boolean isAdd = true;
		TableTemplateInfo tti = table.getTemplateInfo();
		ts = getGroupFieldName(table, tti, (JetRptObject) parent);
		if (headers.size() > 0) {
			int old_h = tti.getRowIndex((JetRptTableRowObject) headers
					.elementAt(0));
			// bt is the row just before the parent starts. Headers found at or above it move down
			// to end at bt; otherwise they move up to start at bt + 1. Example: with ts 5 and
			// headers at rows 8 and 9, stidx is 5, isAdd is true and distance is 3.
			int stidx, bt = ts - 1;
			int distance = old_h;
			if (old_h <= bt) {
				stidx = bt;
				isAdd = false;
				distance = bt
						- tti.getRowIndex((JetRptTableRowObject) headers
								.elementAt(headers.size() - 1));
			} else {
				stidx = bt + 1;
				isAdd = true;
				distance = distance - (bt + 1);
			}
			IntVector btRange = new IntVector();
			for (int i = 0; i < headers.size(); i++) {
				btRange.addElement(table
						.getRowIndex((JetRptTableRowObject) headers
								.elementAt(i)));
			}

			getFooters(table, btRange, distance, isAdd, true);
			getGroupFieldInfo(table, old_h, stidx, isAdd, btRange, true);
		}

		int end = ts + getHeight((JetRptObject) parent, true).size();
		if (footers.size() > 0) {
			index = tti.getRowIndex((JetRptTableRowObject) footers.elementAt(0));
			int old_h;
			int stidx;
			// Footers at or past the parent's last row + 1 move up to start there. Otherwise they
			// move down so that they end on the parent's last row.
			if (index >= end) {
				// 在层名后添加
				stidx = end;
				isAdd = true;
				old_h = index - stidx;
			} else {
				// 在层前添加
				stidx = end - 1;
				isAdd = false;
				old_h = stidx
						- tti
								.getRowIndex((JetRptTableRowObject) footers
										.elementAt(footers.size() - 1));
			}
			IntVector btRange = new IntVector();
			for (int i = 0; i < footers.size(); i++) {
				btRange.addElement(table
						.getRowIndex((JetRptTableRowObject) footers
								.elementAt(i)));
			}
			getFooters(table, btRange, old_h, isAdd, true);
			getGroupFieldInfo(table, index, stidx, isAdd, btRange, true);
		}

	}

	private void getGroupFieldInfo(JetRptNewTable table, int index, int indx1,
			boolean isAdd, IntVector btRange, boolean isRow) {
		// If the target already lies inside the moved rows, the rows are in place.
		if (btRange.contains(indx1))
			return;
		JetRptTableCell cell;
		Tabular tabular = table.getTabular();
		int tempIndex1 = index;
		int tempIndex2 = indx1;
		Vector<JetRptTableCell> rows = null;

		// This is the span of rows touched by the move, from the lower of source and target to the
		// higher.
		if (isAdd) {
			tempIndex1 = indx1;
			tempIndex2 = index + btRange.size() - 1;
		}

		IntVector range1 = new IntVector();
		IntVector range2 = new IntVector();
		IntVector range3 = new IntVector();
		// range1 collects cell ids found only in the moved rows and range2 ids found only in the
		// other rows. An id seen on both sides belongs to a cell spanning them and goes to range3,
		// which is left out of the move.
		for (int i = tempIndex1; i <= tempIndex2; i++) {
			if (isRow)
				rows = table.getRelatedTableCells(table.getTableRowObj(i));
			else
				rows = table.getRelatedTableCells(table.getTableColumn(i));
			// 分解表格后可能布局有变化，所以根据id来判断
			if (btRange.contains(i)) {
				for (int j = 0; j < rows.size(); j++) {
					cell = rows.elementAt(j);
					int id = cell.getId();
					if (!range1.contains(id) && !range2.contains(id)
							&& !range3.contains(id))
						range1.addElement(id);
					if (range2.contains(id)) {
						range2.removeElement(id);
						range3.addElement(id);
					}
				}
			} else {
				for (int j = 0; j < rows.size(); j++) {
					cell = rows.elementAt(j);
					int id = cell.getId();
					if (!range2.contains(id) && !range1.contains(id)
							&& !range3.contains(id))
						range2.addElement(id);
					if (range1.contains(id)) {
						range1.removeElement(id);
						range3.addElement(id);
					}
				}
			}
		}
		// A group move needs cells on both sides; otherwise the layout is left as it is.
		if (range1.size() > 0 && range2.size() > 0) {
			if (isRow) {
				if (isAdd)
					tabular.moveRowGroup(range1, range2);
				else
					tabular.moveRowGroup(range2, range1);
			} else {
				if (isAdd)
					tabular.moveColumnGroup(range2, range1);
				else
					tabular.moveColumnGroup(range1, range2);
			}
		}
	}

	private int getGroupFieldName(JetRptNewTable table, TableTemplateInfo tti,
			JetRptObject parent) {

		if (parent.equals(table))
			return 0;
		else if (parent instanceof JetRptTableRowObject)
			return tti.getRowIndex((JetRptTableRowObject) parent);
		else {
			// This counts the row objects that come before the object among its parent's children,
			// then repeats one level up (i = -1 restarts the loop) until the table is reached. The
			// count is the object's starting row.
			int dr = 0;
			JetRptObject p, tmp = parent;
			p = (JetRptObject) parent.getParent();
			Vector cv = p.getChildren();
			for (int i = 0; i < cv.size(); i++) {
				Object oo = cv.elementAt(i);
				if (oo instanceof JetRptTableRowObject) {
					dr++;
					continue;
				}
				if (oo.equals(tmp)) {
					i = -1;
					tmp = p;
					if (p.equals(table))
						break;
					p = (JetRptObject) p.getParent();
					if (p == null)
						break;
					cv = p.getChildren();
				}
			}
			return dr;
		}
	}

	private void getGroupFilterInfos(JetRptTableRowObject row,
			JetContainable parent, int deftr, boolean isRow) {
		basicComponentLogic.add(parent, basicComponentLogic.remove(row), deftr, false);
	}

	private void getGroupInfos(JetRptTableColumn col, JetContainable parent,
			int deftr) {
		basicComponentLogic.add(parent, basicComponentLogic.remove(col), deftr);
	}
	
	
	/**
	 * 获取该分组层下所有分组标题等对象的集合
	 */
	private Vector getGroupLevel(JetRptTableGroup row) {
		// A null group gives an empty vector. Detail rows and nested groups are left out.
		Vector result = new Vector();
		if (row == null)
			return result;
		Vector cv = row.getChildren();
		for (int i = 0; i < cv.size(); i++) {
			JetRptObject o = (JetRptObject) cv.elementAt(i);
			if (!(o instanceof JetRptTableDetail)
					&& !(o instanceof JetRptTableGroup)) {
				result.add(o);
			}
		}
		return result;
	}
	
	@Override
	public JetRptTableGroup addGroup(JetRptObject rptObj, String s, String s1,
			boolean flag) {
		JetRptNewTable table = getTable(rptObj);
		DataSet dataset = getUsedDataSet(table);
		TableRelatedData trd = getParagraphLogic(table, dataset,
				dataset);
		// 得到分组的分组名层，如果已经存在则只添加相应的分组项和分组信息，如果不存在则建立分组名层
		JetRptTableGroup group = getGroupName(trd, rptObj, s, s1,
				true);
		getCountedTableContents(trd, group);
		// With flag set, the inline panel status follows the first header of the group.
		if (flag) {
			Vector headers = group.getHeaders();
			if (headers != null && headers.size() > 0) {
				changeInlinePanelStatus(table,
						(JetRptTableRowObject) headers.elementAt(0));
			}
		}
		Vector<JetRptTableGroup> tv = new Vector<JetRptTableGroup>();
		tv.add(group);
		getProperty(trd, tv);
		return group;
	}

	/**
	 * 获取分组名层所在位置，不存在则先插入行，再添加分组
	 */
	private JetRptTableGroup getGroupName(TableRelatedData trd,
			JetRptObject rptObj, String s, String s1, boolean flag) {
		// When no group name level exists, two rows are added first and the location is looked up
		// again.
		Vector vr = getGroupNameLocation(rptObj);
		if (vr.size() == 0) {
			JetRptNewTable table = getTable(rptObj);
			JetRptTableRowObject row = getGroupNameContainer(rptObj);
			if (row == null)
				getColumWidth(rptObj, 2, getChangeByFmtt(null, 2),
						table.getDefaultRowHeight());
			else {
				insertRow(table, getHeaders(table).indexOf(row), 2, true);
			}
			vr = getGroupNameLocation(rptObj);
		}
		JetRptTableGroup group = addGroup(trd, vr, s, s1, flag);
		return group;
	}

}
