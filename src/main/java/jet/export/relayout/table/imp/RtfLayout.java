/*
 * Turns a report table into the TableInfo row/cell model used for RTF export. getTableInfo takes
 * the table's visible rows, lets RemoveGroupTool (with AllFormatTool) regroup them into a list of
 * RowContainer, then builds the model. Vertical tables get one RowInfo per container. Horizontal
 * tables are transposed, so each cell column becomes a RowInfo, and rows that start above their
 * predecessor are then collapsed. ObjRect carries each cell's bounds, colour and merge flags,
 * RowInfo groups cells with a height, and TableInfoImp serves lookups through a one-row cache.
 */
package jet.export.relayout.table.imp;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.relayout.table.exp.RtfTable;
import jet.export.rtf.RtfCache;
import jet.export.rtf.reLayout.ObjectRectInfo;
import jet.export.rtf.reLayout.TableInfo;

public class RtfLayout implements RtfTable{
	private RtfCache cache;
	public RtfLayout(RtfCache cache){
		this.cache = cache;
	}
	
	public TableInfo getTableInfo(DSTableObject t) {
		error();
		
		VisibleRowTable rowTable = VisibleRowTable.getInstance(t, cache, (byte)0);
		
		RemoveGroupTool rgt = new RemoveGroupTool();
		AllFormatTool aft = new AllFormatTool(cache);
		// The byte arguments and the AllFormatTool are handed through as-is. Every later step only
		// reads the returned list of RowContainer.
		List rows = rgt.getRows(rowTable, (byte)1, cache, aft);

		if (t.isHorizontal()){
			return buildHorizontal(rows);
		}
		
		return buildVertical(rows);
	}

	//Build the table info with one row per row container
	private TableInfo buildVertical(List rowTable) {
		TableInfoImp ti = new TableInfoImp(); 
		RowContainer rowContainer;
		RowInfo rowInfo;
		CellWrapper cell;
		ObjRect objRect;
		Color color;
		for(int row = 0; row < rowTable.size(); row++){
			rowContainer = (RowContainer)rowTable.get(row);
			rowInfo = new RowInfo();
			rowInfo.setHeight(rowContainer.getHeight());
			
			color = rowContainer.getBackground();
			for (int col = 0; col < rowContainer.size(); col++){
				cell = rowContainer.getCell(col);
				objRect = null;
				
				// A valid cell spanning several rows is marked as the first merged piece (true,
				// true). An invalid cell with a span above 1 is a continuation (true, false). An
				// invalid cell with span 1 is dropped, so a RowInfo can hold fewer cells than its
				// container.
				if (cell.isValid()){
					objRect = new ObjRect();
					if (cell.getRowSpan() > 1){
						objRect.setMergeFlags(true, true);
					}
				}else if (cell.getRowSpan() > 1){
					objRect = new ObjRect();
					objRect.setMergeFlags(true, false);
				}
				
				if (objRect != null){
					Color bg = cell.getBackground();
					// A cell without its own background inherits the row container's colour.
					if (bg == null)bg = color;
					objRect.setTableCell(cell.getDSCell());
					objRect.setCellColor(bg);
					objRect.setBounds(cell.getX(), cell.getY(), cell.getWidth(), cell.getHeight());
					objRect.setRowSpan(cell.getRowSpan());
					
					rowInfo.addCell(objRect);
				}
			}
			
			ti.addRow(rowInfo);
		}
		
		
		return ti;
	}

	private void error() {
	}
	//Build the table info with one row per cell column of the row containers
	private TableInfo buildHorizontal(List rowTable) {
		TableInfoImp rowTable1 = new TableInfoImp();
		
		RowContainer rowContainer;
		if (rowTable.size() > 0){
			rowContainer = (RowContainer)rowTable.get(0);
			// The first container fixes the column count, so every later container must hold at
			// least cellNum cells.
			final int cellNum = rowContainer.size();
			int x = rowContainer.getX();
			int y;
			int[] rowMarks = new int[cellNum];
			RowInfo rowInfo;
			for (int col = 0; col < cellNum; col++){
				rowInfo = new RowInfo();
				y = addCellRect(x, rowContainer.getCell(col), rowContainer.getBackground(), rowInfo);
				
				// rowMarks[col] ends up holding the y of the last valid cell seen in that column,
				// or -1 if the column never had one.
				if (y != -1)rowMarks[col] = y;
				else rowMarks[col] = -1;
				
				rowTable1.addRow(rowInfo);
			}

			for (int row = 1; row < rowTable.size(); row++){
				rowContainer = (RowContainer)rowTable.get(row);
				x = rowContainer.getX();
				
				for (int col = 0; col < cellNum; col++){
					rowInfo = rowTable1.getRow(col);
					// Later containers append to the RowInfo already created for that column
					// index, which transposes the table.
					y = addCellRect(x, rowContainer.getCell(col), rowContainer.getBackground(), rowInfo);					
					
					if (y != -1){
						rowMarks[col] = y;
					}
				}
			}
			
			//Remove space row.
			int k, next, r = 0;
			// Worked example with rowMarks [0, -1, 30]. At i=0, next=-1 is below 0, so row 1 is
			// removed and next becomes 30. Row 0 then gets height 30, and i jumps to 2, which ends
			// the loop. With [0, 20, 50], rows 0 and 1 get heights 20 and 30. An equal or lower
			// next stops the pass and keeps the heights already set.
			for (int i = 0; i < cellNum - 1; i = k, r++){
				y = rowMarks[i];
				k = i + 1;
				next = rowMarks[k];
				// Collapses following columns whose start y lies above column i's y; each pass
				// removes the row after column i's row r, so later rows shift down onto it.
				while (next < y && k + 1 < cellNum){
					logMessage("Remove a row");
					rowTable1.removeRow(r + 1);
					next = rowMarks[++k];
				}
				if (next > y){
					rowTable1.getRow(r).setHeight(next - y);
				}else{
					break;
				}
			}
			
			// This needs at least one cell column, because the last row is looked up by index.
			rowTable1.getRow(rowTable1.getRowNumber()-1).adjustHeight();
		}
			
		return rowTable1;
	}
	//Add the cell's rect to the row info; returns the cell's y, or -1 if the cell is not valid
	private int addCellRect(int x, CellWrapper cell, Color background, RowInfo ri) {
		ObjRect objRect = null;
		int y = -1;
		
		if (cell.isValid()){
			objRect = new ObjRect();
			y = cell.getY();
			if (cell.getColSpan() > 1){
				objRect.setMergeFlags(true, true);
			}else{
				ri.setHeight(cell.getHeight());
			}
		}else if (cell.getColSpan() > 1){
			objRect = new ObjRect();
			objRect.setMergeFlags(true, false);
		}
		
		
		if (objRect != null){
			Color bg = cell.getBackground();
			if (bg == null)bg = background;
			objRect.setTableCell(cell.getDSCell());
			objRect.setCellColor(bg);
			objRect.setBounds(x, cell.getY(), cell.getWidth(), cell.getHeight());
			objRect.setRowSpan(cell.getRowSpan());
			
			ri.addCell(objRect);
		}
		
		return y;
	}

	public void clear() {
		
	}

	private boolean loggingEnabled = true;
	/**
	 * Writes only while the loggingEnabled field is true, which it is from the start.
	 */
	private void logMessage(String message){
		if (loggingEnabled){
			JRLog.error(2, message);
		}
	}
	/**
	 * isDep always reports false. The x, y, width and height come from a single setBounds call.
	 */
	class ObjRect implements ObjectRectInfo{
		private Color cellColor;
		private boolean mergeRow;
		private boolean firstMergeRow;
		private DSTableCell tableCell;
		private int x;
		private int width;
		private int y;
		private int height;
		private int rowSpan;
		
		public boolean isDep() {
			return false;
		}
		
		void setRowSpan(int rowSpan){
			this.rowSpan = rowSpan;
		}
		
		public int getHeight(){
			return height;
		}
		
		public int getRowSpan(){
			return rowSpan;
		}
		
		void setTableCell(DSTableCell tableCell){
			this.tableCell = tableCell;
		}
		
		public DSTableCell getTableCell(){
			return tableCell;
		}
		
		void setCellColor(Color cellColor){
			this.cellColor = cellColor;
		}
		
		public Color getCellColor(){
			return cellColor;
		}
		
		void setBounds(int x, int y, int width, int height){
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
		
		public int getX(){
			return x;
		}
		
		public int getWidth(){
			return width;
		}
		
		void setMergeFlags(boolean mergeRow, boolean firstMergeRow){
			this.mergeRow = mergeRow;
			this.firstMergeRow = firstMergeRow;
		}
		
		public boolean isMergeRow(){
			return mergeRow;
		}
		
		public boolean isFirstMergeRow(){
			return firstMergeRow;
		}
	}
	
	/**
	 * select() reloads the current row only when a different index is asked for. Because
	 * currentIndex starts at -1, the first lookup always loads.
	 */
	class TableInfoImp implements TableInfo{
		private List rows = new ArrayList();
		private RowInfo currentRow;
		private int currentIndex = -1;
		
		void addRow(RowInfo ri){
			rows.add(ri);
		}
		
		void removeRow(int row){
			rows.remove(row);
		}
		
		RowInfo getRow(int row){
			return (RowInfo)rows.get(row);
		}
		
		public int getRowNumber() {
			return rows.size();
		}

		public int getColNum(int row) {
			select(row);
			return currentRow.getCellCount();
		}

		public ObjectRectInfo getCell(int r, int c) {
			select(r);
			return currentRow.getCell2(c);
		}
		
		private void select(int row){
			if (currentIndex != row){
				currentIndex = row;
				currentRow = (RowInfo)rows.get(currentIndex);
			}
		}

		public int getRowHeight(int row) {
			select(row);
			return currentRow.getHeight();
		}
	}
	
	class RowInfo{
		private List cells = new ArrayList();
		private int height;
		
		void addCell(ObjectRectInfo objRect){
			cells.add(objRect);
		}

		void setHeight(int height) {
			this.height = height;
		}	
		
		public int getHeight(){
			return height;
		}

		int getCellCount() {
			return cells.size();
		}

		ObjectRectInfo getCell2(int row) {
			return (ObjectRectInfo)cells.get(row);
		}
		
		/**
		 * Takes the height of the first cell with row span 1. Failing that, it uses the cell with
		 * the smallest span, keeping the earliest on ties. For spans [3, 2, 2], the height comes
		 * from cell 1.
		 */
		void adjustHeight(){
			ObjRect min = null;
			boolean flag = true;
			
			ObjRect cell;
			for (int i = 0; i < cells.size(); i++){
				if (!flag)break;
				cell = (ObjRect)cells.get(i);
				if (cell.getRowSpan() == 1){
					flag = false;
					setHeight(cell.getHeight());
					break;
				}
				if (min == null || cell.getRowSpan() < min.getRowSpan()){
					min = cell;
				}
			}
			
			// flag stays true when no cell has span 1; with no cells the height is left as it is.
			if (flag && min != null){
				setHeight(min.getHeight());
			}
		}
	}
}
