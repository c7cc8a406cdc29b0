/*
 * Represents a cell holding an image whose placement is given by a start cell and an end cell,
 * each with an offset inside it, kept separately for columns and rows in two ImageLocInfo objects
 * that the getters read. The row and column counts passed to ExcelCell are inclusive counts from
 * start to end. compareTo orders image cells by these positions.
 */
package jet.export.excel.type1;

import jet.export.excel.ExcelToolkit;

public class ExcelImageCell extends ExcelCell
{
	private ImageLocInfo columnInfo;
	private ImageLocInfo rowInfo;

	/**
	 * Covers one cell, running from col to col+1 and from row to row+1 with zero offsets.
	 */
	public ExcelImageCell(int row, int col, Object data)
	{
		super(row, col, data);
		columnInfo = new ImageLocInfo(col, 0, col+1, 0);
		rowInfo = new ImageLocInfo(row, 0, row+1, 0);
	}

	public ExcelImageCell(int col, int colOffset, int colEnd, int colEndOffset, int startRow, int rowOffset, int rowEnd, int rowEndOffset, Object data)
	{
		// For example, col 2 and colEnd 4 give a column count of 3.
		super(startRow, col, rowEnd-startRow+1, colEnd-col+1, data);
		columnInfo = new ImageLocInfo(col, colOffset, colEnd, colEndOffset);
		rowInfo = new ImageLocInfo(startRow, rowOffset, rowEnd, rowEndOffset);
	}

	public ExcelImageCell(ImageLocInfo colInfo, ImageLocInfo rowInfo, Object data)
	{
		super(rowInfo.getStartCell(), colInfo.getStartCell(), rowInfo.getEndCell()-rowInfo.getStartCell()+1, colInfo.getEndCell()-colInfo.getStartCell()+1, data);
		this.columnInfo = colInfo;
		this.rowInfo = rowInfo;
	}

	public int getStartColOffset()
	{
		return columnInfo.getStartOffset();
	}

	public int getEndColOffset()
	{
		return columnInfo.getEndOffset();
	}

	public int getStartRowOffset()
	{
		return rowInfo.getStartOffset();
	}

	public int getEndRowOffset()
	{
		return rowInfo.getEndOffset();
	}

	public int getStartCol()
	{
		return columnInfo.getStartCell();
	}

	public int getEndCol()
	{
		return  columnInfo.getEndCell();
	}

	public int getStartRow()
	{
		return rowInfo.getStartCell();
	}

	public int getEndRow()
	{
		return rowInfo.getEndCell();
	}

	/**
	 * Orders by row start, then row end, then column start, then column end, comparing each as a
	 * cell and offset pair. This cell compares greater than any object that is not an image cell.
	 */
	public int compareTo(Object o)
	{
		if (o instanceof ExcelImageCell)
		{
			ExcelImageCell imageCell = (ExcelImageCell)o;
			int n1 = this.compareLocation(this.rowInfo.getStartCell(), this.rowInfo.getStartOffset(), imageCell.rowInfo.getStartCell(), imageCell.rowInfo.getStartOffset());
			if (n1 != 0)
			{
				return n1;
			}
			int n2 = this.compareLocation(this.rowInfo.getEndCell(), this.rowInfo.getEndOffset(), imageCell.rowInfo.getEndCell(), imageCell.rowInfo.getEndOffset());
			if (n2 != 0)
			{
				return n2;
			}
			int n3 = this.compareLocation(this.columnInfo.getStartCell(), this.columnInfo.getStartOffset(), imageCell.columnInfo.getStartCell(), imageCell.columnInfo.getStartOffset());
			if (n3 != 0)
			{
				return n3;
			}
			int n4 = this.compareLocation(this.columnInfo.getEndCell(), this.columnInfo.getEndOffset(), imageCell.columnInfo.getEndCell(), imageCell.columnInfo.getEndOffset());
			return n4;
		}
		return 1;
	}

	/**
	 * Compares the long keys that ExcelToolkit.createKey builds from each cell and offset.
	 */
	private int compareLocation(final int n, final int n2, final int n3, final int n4)
	{
		final long n5 = ExcelToolkit.createKey(n, n2);
		final long n6 = ExcelToolkit.createKey(n3, n4);
		if (n5 > n6)
		{
			return 1;
		}
		if (n5 < n6)
		{
			return -1;
		}
		return 0;
	}
}
