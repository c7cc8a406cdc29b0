package jet.report.xls.chart;

import jet.report.xls.Biff;

/**
 * Begin record of a chart: opens the block of records that belong to the record before it; it has
 * no body.
 */
public class Begin extends Biff {

	/**
	 * The body length is 0, so the record is its header alone.
	 */
	public Begin() {
		this.length = 0;
	}

	@Override
	public final int opcode() {
		return BEGIN;
	}
}
