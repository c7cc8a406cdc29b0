/*
 * Describes a line chart type; it wraps one Line record, which getChartType returns directly.
 * Flags set through setSubType therefore modify that same record and remain on it for later calls.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.LineType;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Line;
import jet.report.xls.Biff;

class LineTypeImp extends Type1V implements LineType {

	/**
	 * The same Line instance is returned on every getChartType call.
	 */
	private Line line = new Line();

	public boolean is3D() {
		return false;
	}

	LineTypeImp(GlobalWorksheet ws) {
		super(ws);
	}

	public Biff getChartType() {
		return this.line;
	}

	public void setSubType(byte type) {
		// 2 = stacked, 6 = 100% stacked
		if (type == 2) {
			line.setIsStacked(true);
		} else if (type == 6) {
			line.setIsF100(true);
			line.setIsStacked(true);
		}

	}

	public byte getType() {
		return 7;
	}
}
