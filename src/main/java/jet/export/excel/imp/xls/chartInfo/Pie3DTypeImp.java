/*
 * Configures a 3D pie chart on top of the 2D pie behaviour. It owns one Chart3D record, marked as
 * a pie in the constructor, and forwards rotation, elevation, depth, gap and height straight to
 * it. Wall, floor, series axis and series axis title are only stored for later reading. getType
 * reports 2, where the plain pie reports 1 and the combination pie 3.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.Pie3DType;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Chart3D;

class Pie3DTypeImp extends PieTypeImp implements Pie3DType, Type3D {
	/**
	 * Created once in the constructor and returned by get3DInfo, so setter calls change the same
	 * record that is read later.
	 */
	private Chart3D chart3D;

	private TitleInfoImp seriesAxisTitle;

	private SeriesAxisInfoImp seriesAxis;

	private AreaInfo wall;

	private AreaInfo floor;

	Pie3DTypeImp(GlobalWorksheet workbook) {
		super(workbook);
		chart3D = new Chart3D();
		// Clears the not-pie flag because this 3D record describes a pie.
		chart3D.setNotPie(false);
	}

	public boolean is3D() {
		return true;
	}

	public byte getType() {
		return 2;
	}

	/**
	 * These setters cast the API interface to this package's implementation class, so any other
	 * implementation throws ClassCastException. A null value passes the cast and is stored.
	 */
	public void setFloorInfo(ChartFloorInfo floor) {
		this.floor = (AreaInfo) floor;

	}

	public void setSeriesAxis(SeriesAxisInfo series) {
		seriesAxis = (SeriesAxisInfoImp) series;
	}

	public void setSeriesAxisTitle(TitleInfo title) {
		seriesAxisTitle = (TitleInfoImp) title;
	}

	public void setWallInfo(ChartWallInfo wall) {
		this.wall = (AreaInfo) wall;
	}

	public SeriesAxisInfoImp getSeriesAxis() {
		return seriesAxis;
	}

	public TitleInfoImp getSeriesAxisTitle() {
		return seriesAxisTitle;
	}

	public Chart3D get3DInfo() {
		return chart3D;
	}

	public void setPerspective(short perspective) {
		// not supported
	}

	public void setRotation(short rotation) {
		chart3D.setRotation(rotation);
	}

	public void setElevation(short elevation) {
		// Negative elevations are clamped, so -15 is stored as 0, while 0 and positive values pass
		// through unchanged.
		if (elevation < 0) {
			elevation = 0;
		}
		chart3D.setElevation(elevation);
	}

	public void setDepth(short depth) {
		chart3D.setDepth(depth);
	}

	public void setGap(short gap) {
		chart3D.setGap(gap);
	}

	public void setHeight(short height) {
		chart3D.setHeight(height);
	}

	public AreaInfo getFloor() {
		return floor;
	}

	public AreaInfo getWall() {
		return wall;
	}
}
