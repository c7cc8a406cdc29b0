/*
 * Holds one table row's cells while rows that span pages are split. Cells can be cleared,
 * compacted, mapped to grid columns and narrowed, and the row's position is shifted by an offset
 * along its layout direction. mapCells and shrinkCells work as a pair, since shrinkCells acts only
 * on the column map that mapCells leaves behind.
 */
package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableRow;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;

/**
 * 为了处理跨行问题的Logic行
 * 1。可以记录原先的
 * 2。可以移动该行
 */
class LogicRowImp implements LogicRow {
	private List cells = new ArrayList();

	private DSTableRow row;
	private int cellIndex = 0; // for access child...
	private boolean continued = false;
	private boolean vertical;

	private int width, height;

	LogicRowImp(DSTableRow row, boolean continued, boolean vertical) {

		this.row = row;

		// Size starts as the DS row's size and can be replaced by setSize. Position is not copied;
		// it is always read through the row.
		width = this.row.getWidth();
		height = this.row.getHeight();

		this.continued = continued;
		this.vertical = vertical;
	}

	public boolean isContinue() {
		return continued;
	}

	public boolean hasMoreChild() {
		return (cellIndex < cells.size());
	}

	public TableCellWrap nextChild() {
		return (TableCellWrap) cells.get(cellIndex++);
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	// 行中有一些特殊的行退出的时候应该根据特殊情况修改高度...
	void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public byte getType() {
		return 0;
	}

	void addCell(CellWrapper cell) {
		cells.add(cell);
	}

	// 将单元格放在另外一行
	void clearCell(int index) {
		// Leaves a null in place so later indices stay valid. Until removeNulls runs, nextChild
		// can return that null.
		cells.set(index, null);
	}

	// 拷贝之后将所有的单元置空。。。清除所有的行
	void removeNulls() {
		// Walks backwards so that removing an element does not shift the ones still to visit.
		for (int i = cells.size() - 1; i >= 0; i--) {
			Object obj = cells.get(i);

			if (obj == null) cells.remove(i);
		}
	}

	boolean isEmpty() {
		return cells.size() == 0;
	}

	int cellCount() {
		return cells.size();
	}

	public DSTableRow getRow() {
		return row;
	}

	boolean isSpecialRow() {
		return row.getObjectType() == 16777220;
	}

	private int offset = 0;

	void addOffset(int value) {
		offset += value;
	}

	void setOffset(int value) {
		offset = value;
	}

	// 在这里修改
	public int getX() {
		// The offset moves X for a vertical row and Y otherwise. For example, a horizontal row at
		// Y 100 with offset 30 reports Y 70.
		if (vertical) return row.getX() - offset;
		return row.getX();
	}

	public int getY() {
		if (vertical) return row.getY();
		return row.getY() - offset;
	}

	int getOffset() {
		return offset;
	}

	public int getDSObjectType() {
		return row.getObjectType();
	}

	private CellWrapper[] cellsByColumn = null;

	// 根据该单元格索引映射到实际几列里面
	// 在处理一些跨行的问题上面才用到映射...
	// 是否增加实际的占用(offset)记录在real中..
	//   如果某一列脱离了该偏移(表头重复，汇总)...那么将其置为false
	// 否则将其置为true
	// 这样跨行到下一页之后就知道下一页的偏移了
	// 等到所有的都映射完成之后会设置那些已经不归自己使用的列
	boolean[] mapCells(boolean[] isGroupOrHeader) {
		// The first row with cells sizes the flag array by computeColumns. The array is returned
		// so the caller can pass it to later rows, whose grid columns must then fit its length. A
		// column is flagged when its cell has empty size.
		if (cells.size() == 0) return isGroupOrHeader;

		if (isGroupOrHeader == null) isGroupOrHeader = new boolean[computeColumns()];

		cellsByColumn = new CellWrapper[isGroupOrHeader.length];

		// 不包含的列不映射到对应的方格之中
		for (int i = 0; i < cells.size(); i++) {
			CellWrapper wrapper = (CellWrapper) cells.get(i);
			int column = wrapper.getGridX(vertical);
			if (wrapper.isEmptySize(vertical)) isGroupOrHeader[column] = true;

			cellsByColumn[column] = wrapper;
		}
		return isGroupOrHeader;
	}

	// int value 表示需要跨越的列如果是前面连续的是怎样的归类
	// 0.表示原先有一个，则去除该cell
	//   1,2 表示如果都有只应该去除前面的，不去除后面的...
	void shrinkCells(int[] columns) {
		// Each listed column, from last to first, falls to the nearest mapped cell at or left of
		// it. An empty cell spanning 1 is dropped; any other cell loses one column of span. For
		// example, an unmapped column 3 with a 3-wide cell at column 1 leaves that cell 2 wide.
		if (cellsByColumn == null) return;

		// 没有减少就不需要计算了..
		if (columns == null) {
			cellsByColumn = null;
			return;
		}

		for (int v = columns.length - 1; v >= 0; v--) {
			int column = columns[v];

			// look at the last column
			int i = column;
			CellWrapper wrapper = null;
			while (i >= 0) {
				wrapper = cellsByColumn[i];
				if (wrapper != null) break;
				i--;
			}

			if (wrapper == null) continue;

			// 记录的是跨越的范围
			int index = i;
			int colspan = wrapper.getColSpan();
			if (colspan == 1 && wrapper.isEmptySize(vertical))
				cellsByColumn[index] = null;
			else
				wrapper.setColSpan(colspan - 1);
		}

		// 接着将他们组成行...
		cells = new ArrayList();
		// Rebuilds the list in column order; cellIndex is not reset.
		for (int column = 0; column < cellsByColumn.length; column++) {
			CellWrapper cell = cellsByColumn[column];

			if (cell == null) continue;

			// 将他们d出来
			cells.add(cell);
		}

		cellsByColumn = null;
	}

	// the max column must be greater than ...
	// 所有的行数都是大于或者等于..
	private int computeColumns() {
		int columns = 0;

		for (int i = 0; i < cells.size(); i++) {
			CellWrapper cell = (CellWrapper) cells.get(i);

			// For example, a cell at grid column 2 spanning 3 needs 5 columns.
			int max = cell.getGridX(vertical) + cell.getColSpan();
			if (max > columns) columns = max;
		}
		return columns;
	}
}
