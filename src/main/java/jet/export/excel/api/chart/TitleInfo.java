/*
 * Formats a chart or axis title: its text, font, alignment, rotation and place as left, top, width
 * and height.
 */
package jet.export.excel.api.chart;

import jet.export.excel.api.ExcelFont;

/**
 * The Title of a chart.
 */
public interface TitleInfo extends RectInfo
{
	void setValue(String value);

	void setFont(ExcelFont font);

	void setHorAlignment(byte align);

	void setVerAlignment(byte align);

	void setPosition(double left, double top, double width, double height);

	void setTextRotationDegree(short rotation);
}
