/*
 * Sets a value axis's scale, meaning its minimum, maximum, major and minor tick intervals and
 * unit, and where and in which order the other axis crosses it.
 */
package jet.export.excel.api.chart;

/**
 * The ValAxis of a chart.
 */
public interface ValAxisInfo extends AxisInfo
{
	void setCatAxisCrossPosition(double number);

	void setIsReverseOrder(boolean isReverseOrder);

	void setIsXAxisCrossMax(boolean isXAxisCrossMax);

	void setMajorTickMarkInterval(double majorTickMarkInterval);

	void setMaxValue(double maxValue);

	void setMinValue(double minValue);

	void setMinorTickMarkInterval(double minorTickMarkInterval);

	void setUnit(byte unit, boolean autoUnit);
}
