/*
 * Formats a chart legend: its font, columns, rotation and place, either a preset or an explicit
 * left, top, width and height.
 */
package jet.export.excel.api.chart;

import jet.export.excel.api.ExcelFont;

/**
 * The Legend of a chart.
 */
public interface LegendInfo extends RectInfo
{
	void setFont(ExcelFont font);

	void setIsMultiColumn(boolean isMultiColumn);

	void setPosition(double left, double top, double width, double height);

	void setPresetPosition(byte position);

	void setTextRotationDegree(short rotation);
}
