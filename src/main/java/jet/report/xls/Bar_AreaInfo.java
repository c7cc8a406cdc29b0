/*
 * Combined bar and area chart settings, built as 2D area settings with no Info3D and an area style
 * of 1, with a separate barStyle and names for a second pair of axes. The first axis gets the
 * larger half of the series.
 */
package jet.report.xls;

public class Bar_AreaInfo extends AreaInfo {

	public static final short NORMAL = 0;

	public static final short STACKED = 2;

	public static final short F100STACKED = 6;
	
	public static final short AREASTACKED=1;

	short barStyle;

	ChartLabelInfo x1AxisName;

	ChartLabelInfo y1AxisName;
	
	public Bar_AreaInfo(short type, short barStyle) {
		super(type, false, null, (short) 1);
		this.barStyle = barStyle;
	}

	public int getChartType() {
		return 17;
	}

	int getFirstAxisSeriesNumber() {
		// This is the ceiling of half the series count; e.g. 5 series give 3 and 4 give 2.
		int series = getSeriesSize();
		int firstAxisSeries;
		if (series % 2 == 0) {
			firstAxisSeries = series / 2;
		} else {
			firstAxisSeries = series / 2 + 1;
		}
		return firstAxisSeries;
	}

	
	public ChartLabelInfo getX1AxisName() {
		return x1AxisName;
	}

	
	public void setX1AxisName(ChartLabelInfo x1AxisName) {
		this.x1AxisName = x1AxisName;
	}

	
	public ChartLabelInfo getY1AxisName() {
		return y1AxisName;
	}

	
	public void setY1AxisName(ChartLabelInfo y1AxisName) {
		this.y1AxisName = y1AxisName;
	}
	
	public short getBarStyle() {
		return barStyle;
	}
	public void setBarStyle(short style)
	{
		this.barStyle=style;
	}
}
