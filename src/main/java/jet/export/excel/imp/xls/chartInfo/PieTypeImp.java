package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.PieType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.report.xls.Biff;
import jet.report.xls.chart.Pie;

/**
 * Collects the series of a 2D pie chart. Each getChartType call builds a new Pie record from the
 * leader-line flag and the start angle, with the donut value fixed at zero.
 */
class PieTypeImp extends Type1V implements PieType {
	private boolean showLeaderLine = false;

	/**
	 * True until the first addSeries, so only the first series sets the start angle.
	 */
	private boolean firstSeries;

	private short startAngle;

	PieTypeImp(GlobalWorksheet workbook) {
		super(workbook);
		firstSeries = true;
		startAngle = 0;
	}

	public short getColorFormat() {
		// The color format comes from the series at position 0 only.
		SeriesInfoImp series = getSeriesImp(0);
		return series.getColorFormat();
	}

	public Biff getChartType() {
		Pie pie = new Pie();
		pie.setShowLdrLines(showLeaderLine);
		pie.setStartAngle(startAngle);
		pie.setPcDonut((short) 0);
		return pie;
	}

	public void addSeries(Series1VInfo series) {
		if (firstSeries) {
			firstSeries = false;
			// The cast requires a PieSeries, and the int angle is narrowed to short.
			startAngle = (short) ((PieSeries) series).getStartAngle();
		}
		super.addSeries(series);
	}

	public boolean is3D() {
		return false;
	}

	public void setShowLeaderLine(boolean show) {
		this.showLeaderLine = show;
	}

	public byte getType() {
		return 1;
	}
}
