/*
 * Describes a 3D line chart: it reuses the line-record handling of LineTypeImp and reports type 8
 * and is3D true. Rotation, elevation, depth, gap, height and perspective are forwarded to a single
 * Chart3D held for the writer. The series axis, its title, the wall and the floor are stored as
 * given and exposed through the Type3D getters, returning null until they are set.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.Line3DType;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Chart3D;

class Line3DTypeImp extends LineTypeImp implements Line3DType, Type3D {


	private Chart3D chart3D = new Chart3D();

	private SeriesAxisInfoImp seriesAxis;

	private TitleInfoImp seriesAxisTitle;

	private AreaInfo wall;

	private AreaInfo floor;

	Line3DTypeImp(GlobalWorksheet ws) {
		super(ws);
		// Default distance of 0x1e; setPerspective overwrites the same field.
		chart3D.setDistance((short) 0x1e);
	}

	public boolean is3D() {
		return true;
	}

	public byte getType() {
		return 8;
	}

	/**
	 * The setters cast to this package's implementation classes, so objects made by
	 * ChartFactoryImp are required; any other implementation throws ClassCastException.
	 */
	public void setFloorInfo(ChartFloorInfo floor) {
		this.floor = (AreaInfo) floor;
	}

	public void setSeriesAxis(SeriesAxisInfo seriesAxis) {
		this.seriesAxis = (SeriesAxisInfoImp) seriesAxis;
	}

	public void setSeriesAxisTitle(TitleInfo title) {
		this.seriesAxisTitle = (TitleInfoImp) title;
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

	public void setRotation(short rotation) {
		chart3D.setRotation(rotation);
	}

	public void setElevation(short elevation) {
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

	/**
	 * Perspective is stored as the Chart3D distance, replacing the constructor default.
	 */
	public void setPerspective(short perspectiveDegree) {
		chart3D.setDistance(perspectiveDegree);
	}

}
