package jet.crosstab;

import jet.connect.DbValue;

/**
 * A built crosstab: its column header cells [level][column], its row header cells [level][row],
 * its body cells [column][row] and the values of its special aggregations [column][row][index].
 * Columns and rows are in the order they are shown, each group's total column (row) before or
 * after the group's own columns (rows). A cell that spans several columns or rows is kept at the
 * first of them, with null after it.
 */
public class CTCrossTab {
	private CTRoot xRoot;
	private CTHdrCell[][] xHdr;
	private CTHdrCell[][] yHdr;
	private CTGroup[][] body;
	/**
	 * Sized [columns][rows][aggregations] by the builder and left empty for the caller.
	 */
	private DbValue[][][] aggSpecFldValue;

	/**
	 * The arrays are kept and handed out as they are, so writes through a getter show in the
	 * crosstab.
	 */
	public CTCrossTab(CTRoot xRoot, CTHdrCell[][] xHdr, CTHdrCell[][] yHdr, CTGroup[][] body,
			DbValue[][][] aggSpecFldValue) {
		this.xRoot = xRoot;
		this.xHdr = xHdr;
		this.yHdr = yHdr;
		this.body = body;
		this.aggSpecFldValue = aggSpecFldValue;
	}

	public CTHdrCell[][] getxHdr() {
		return xHdr;
	}

	public CTHdrCell[][] getyHdr() {
		return yHdr;
	}

	public CTGroup[][] getBody() {
		return body;
	}

	/** the values of the special aggregations, [column][row][aggregation index] */
	public DbValue[][][] getAggSpecFldValue() {
		return aggSpecFldValue;
	}

	/** the root of the column header tree */
	public CTRoot getxRoot() {
		return xRoot;
	}
}
