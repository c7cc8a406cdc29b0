package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.RadarType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.report.xls.Biff;
import jet.report.xls.chart.Radar;

/**
 * Wraps one Radar record returned by getChartType. Axis labels and shadow start on, and the label
 * and fill setters write straight to the record. addSeries casts each series to RadarSeries and
 * copies its shadow flag into the record before the parent stores the series.
 */
class RadarTypeImp extends Type1V implements RadarType {
	private Radar radar;

	/**
	 * Mirrors the value passed to the record so getIsFilled can answer without reading the record
	 * back.
	 */
	private boolean filled;

	RadarTypeImp(GlobalWorksheet workbook) {
		super(workbook);
		radar = new Radar();
		radar.setIsShowAxisLabel(true);
		radar.setHasShadow(true);
		filled = false;
	}

	public Biff getChartType() {
		return radar;
	}

	/**
	 * Each series added overwrites the shadow flag. A shadow setting made before the last
	 * addSeries is therefore lost.
	 */
	public void addSeries(Series1VInfo series) {
		RadarSeries rs = (RadarSeries) series;
		radar.setHasShadow(rs.isShadow());
		super.addSeries(series);
	}

	/**
	 * Both category-label setters write the same axis-label flag, so the later call wins.
	 */
	public void setIsShowCatLabel(boolean show) {
		radar.setIsShowAxisLabel(show);
	}

	public boolean is3D() {
		return false;
	}

	public byte getType() {
		return 12;
	}

	public void setIsFilled(boolean filled) {
		radar.setIsFilled(filled);
		this.filled = filled;
	}

	public boolean getIsFilled() {
		return filled;
	}

	private void setAxisLabel(boolean show) {
		radar.setIsShowAxisLabel(show);
	}

	public void setIsShowCategoryLabel(boolean show) {
		radar.setIsShowAxisLabel(show);

	}
}
