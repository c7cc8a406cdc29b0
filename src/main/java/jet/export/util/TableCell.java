package jet.export.util;

/**
 * A cell of a table made from laid out objects (see CalculatedTableMaker): the object it shows,
 * or null for an empty cell, and how many rows and columns beyond its own it spans.
 */
public class TableCell {
	private Object object;
	private int rowSpan;
	private int columnSpan;

	/**
	 * Spans count only the extra rows and columns. A cell covering 2 rows by 3 columns has rowSpan
	 * 1 and columnSpan 2.
	 */
	public TableCell(Object object, int rowSpan, int columnSpan) {
		this.object = object;
		this.rowSpan = rowSpan;
		this.columnSpan = columnSpan;
	}

	public Object getObject() {
		return object;
	}

	/** the rows spanned beyond the cell's own, 0 for one row */
	public int getRowSpan() {
		return rowSpan;
	}

	/** the columns spanned beyond the cell's own, 0 for one column */
	public int getColumnSpan() {
		return columnSpan;
	}
}
