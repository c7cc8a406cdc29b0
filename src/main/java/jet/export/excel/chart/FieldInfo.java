package jet.export.excel.chart;

import jet.datastream.DSDBField;

/**
 * A field that feeds a chart of the Excel export: the field of the result, the cell it is written
 * to (sheet, row and column), from which the chart's ranges are built, and the value the chart
 * shows for it.
 */
public class FieldInfo {
	/**
	 * These fields are package private, so the chart classes read them directly.
	 */
	DSDBField field;
	String sheetName;
	int row;
	int col;
	/**
	 * Stays null until setValue is called.
	 */
	private Object value;

	public FieldInfo(DSDBField field, String sheetName, int row, int col) {
		this.field = field;
		this.sheetName = sheetName;
		this.row = row;
		this.col = col;
	}

	/** the value of the field as the chart shows it */
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
