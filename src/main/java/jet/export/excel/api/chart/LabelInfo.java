/*
 * Formats a data label's text, with its font, alignment and rotation, on top of RectInfo's fill
 * and border.
 */
package jet.export.excel.api.chart;

import jet.export.excel.api.ExcelFont;

/**
 * The Label of a chart.
 */
public interface LabelInfo extends RectInfo
{
	void setFont(ExcelFont font);

	void setHorAlignment(byte align);

	void setTextRotationDegree(short rotation);

	void setVerAlignment(byte align);
}
