/*
 * Describes a doughnut chart: it collects series through Type1V and, when the writer asks for the
 * chart type, produces a Pie record with a hole size. The start angle and hole percentage are
 * copied from the first series added and are frozen after that.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.DoughnutType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.report.xls.Biff;
import jet.report.xls.chart.Pie;

class DoughnutTypeImp extends Type1V implements DoughnutType {

	/**
	 * Stays 0, like pcDonut, until the first series is added.
	 */
	private short startAngle = 0;

	private short pcDonut = 0;

	private boolean firstSeries = true;

	DoughnutTypeImp(GlobalWorksheet ws) {
		super(ws);
	}

	public boolean is3D() {
		return false;
	}

	public byte getType() {
		return 4;
	}

	/**
	 * Reads the series at index 0, so call this only after addSeries has been called at least
	 * once.
	 */
	public short getColorFormat() {
		return getSeriesImp(0).getColorFormat();
	}

	public void addSeries(Series1VInfo series) {
		// the first series added defines start angle and hole size
		if (firstSeries) {
			// The cast requires a DoughnutSeries, such as those from createDougnutTypeSeries.
			// Angle and hole values of any later series are ignored.
			firstSeries = false;
			DoughnutSeries dNuts = (DoughnutSeries) series;

			startAngle = (short) dNuts.getStartAngle();
			pcDonut = dNuts.getPcDonut();
		}
		super.addSeries(series);
	}

	/**
	 * Builds a fresh Pie with leader lines turned off on every call, so it reflects the angle and
	 * hole size held at call time.
	 */
	public Biff getChartType() {
		Pie pie = new Pie();
		pie.setShowLdrLines(false);
		pie.setStartAngle(startAngle);
		pie.setPcDonut(pcDonut);
		return pie;
	}

}
