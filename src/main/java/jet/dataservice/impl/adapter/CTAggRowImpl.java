package jet.dataservice.impl.adapter;

import java.util.List;
import java.util.Vector;

/**
 * A row of the body of a crosstab query result: its cells (CTAggCellImpl), one for each column
 * header, in the order of the columns.
 */
public class CTAggRowImpl {
	private Vector aggCells;

	/**
	 * Returns the vector itself: one cell per column header, in column order.
	 */
	public List getAggCells() {
		return aggCells;
	}

	public void setAggCells(Vector cells) {
		aggCells = cells;
	}
}
