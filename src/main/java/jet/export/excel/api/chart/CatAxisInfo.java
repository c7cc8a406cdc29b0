/*
 * Sets where a category axis meets the value axis and how often it labels and ticks.
 */
package jet.export.excel.api.chart;

/**
 * The CatAxis of a chart.
 */
public interface CatAxisInfo extends AxisInfo
{
	void setIsYAxisCrossMax(boolean is);

	void setIsYAxisOnTickMark(boolean is);

	void setLabelInterval(int value);

	void setTickMarkInterval(int value);

	void setYAxisCrossPosition(int value);
}
