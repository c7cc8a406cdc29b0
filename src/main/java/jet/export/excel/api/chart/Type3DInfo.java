package jet.export.excel.api.chart;

/**
 * A 3-D chart type: its view, floor, walls and series axis.
 */
public interface Type3DInfo extends TypeInfo
{
	/**
	 * These six set the view of the 3-D chart: gap, depth, elevation, height, perspective and
	 * rotation.
	 */
	void setGap(short gap);

	void setDepth(short depth);

	void setElevation(short elevation);

	void setHeight(short height);

	void setPerspective(short perspective);

	void setRotation(short rotation);

	void setFloorInfo(ChartFloorInfo floorInfo);

	void setWallInfo(ChartWallInfo wallInfo);

	void setSeriesAxis(SeriesAxisInfo axisInfo);

	void setSeriesAxisTitle(TitleInfo title);
}
