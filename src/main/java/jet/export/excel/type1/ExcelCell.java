package jet.export.excel.type1;

/**
 * An object placed on the sheet's grid: its first row and column, the count of further rows and
 * columns it covers (0 for a single cell), and the report object it shows.
 */
public class ExcelCell implements Comparable
{
	public int row;
	public int col;
	public int rowSpan;
	public int colSpan;
	public Object object;

	public ExcelCell(int row, int col, Object object)
	{
		this(row, col, 0, 0, object);
	}

	public ExcelCell(int row, int col, int rowSpan, int colSpan, Object object)
	{
		this.row = row;
		this.col = col;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.object = object;
	}

	/**
	 * Orders by row, then by column. Any object that is no cell compares as 1.
	 */
	public int compareTo(Object o)
	{
		if (o instanceof ExcelCell)
		{
			ExcelCell cell = (ExcelCell)o;
			if (row != cell.row)
				return row < cell.row ? -1 : 1;
			if (col != cell.col)
				return col < cell.col ? -1 : 1;
			return 0;
		}
		return 1;
	}
}
