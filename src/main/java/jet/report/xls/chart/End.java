package jet.report.xls.chart;

import jet.report.xls.Biff;

/**
 * End record of a chart: closes the block that a Begin record opened; it has no body.
 */
public class End extends Biff {

	public End() {
		this.length = 0;
	}

	@Override
	public final int opcode() {
		return END;
	}
}
