package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.ScatterType;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.report.xls.Biff;
import jet.report.xls.chart.Scatter;

/**
 * Holds one Scatter record with bubbles turned off, plus a sub type code. When the sub type is 1,
 * finishData turns on smoothing for each series whose smoothing was never set and leaves
 * explicitly set series as they are.
 */
class ScatterTypeImp extends Type2V implements ScatterType {
	private Scatter scatter;

	/**
	 * With the default 0, finishData changes nothing.
	 */
	private byte subType = 0;

	ScatterTypeImp(GlobalWorksheet workbook) {
		super(workbook);
		scatter = new Scatter();
		scatter.setIsBubbles(false);
	}

	public Biff getChartType() {
		return scatter;
	}

	public boolean is3D() {
		return false;
	}
	public void setSubType(byte subType) {
		this.subType = subType;
	}
	public byte getSubType() {
		return subType;
	}
	public byte getType() {
		return 9;
	}

	@Override
	void finishData() {
		if (subType == 1) {
			int count = getSeriesNum();
			for (int i = 0; i < count; i++) {
				// The cast requires every series on this chart to be a ScatterSeries.
				ScatterSeries series = (ScatterSeries) getSeriesImp(i);
				if (series.needsSmoothing()) {
					series.setIsSmoothed(true);
				}
			}
		}
	}

}
