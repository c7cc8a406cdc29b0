package jet.dataservice.impl.adapter;

import java.util.List;
import java.util.Vector;

/**
 * A body cell of a crosstab query result: its aggregations (CTAggFieldImpl), the depths of its
 * column and row headers, and whether it is a total: of a column group, of a row group, or
 * either.
 */
public class CTAggCellImpl {
	private Vector aggFields;
	private int xDepth;
	private int yDepth;
	/**
	 * total is set separately from columnTotal and rowTotal; none of the setters keeps the three
	 * in step.
	 */
	private boolean total;
	private boolean columnTotal;
	private boolean rowTotal;

	/**
	 * Returns the vector itself, so a change made through the list changes the cell.
	 */
	public List getAggFields() {
		return aggFields;
	}

	public void setAggFields(Vector fields) {
		aggFields = fields;
	}

	public int getXDepth() {
		return xDepth;
	}

	public void setXDepth(int depth) {
		xDepth = depth;
	}

	public int getYDepth() {
		return yDepth;
	}

	public void setYDepth(int depth) {
		yDepth = depth;
	}

	public boolean isTotal() {
		return total;
	}

	public void setTotal(boolean total) {
		this.total = total;
	}

	public boolean isColumnTotal() {
		return columnTotal;
	}

	public void setColumnTotal(boolean total) {
		columnTotal = total;
	}

	public boolean isRowTotal() {
		return rowTotal;
	}

	public void setRowTotal(boolean total) {
		rowTotal = total;
	}
}
