package jet.export.excel.api.chart;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.LineStyle;

/**
 * An axis of a chart: its font, number format, ticks and labels.
 */
public interface AxisInfo
{
	void setFont(ExcelFont font);

	void setFormat(String format);

	void setLabelAsUpRight();

	void setMajorTickType(byte type);

	/**
	 * The type of the minor ticks, the counterpart of setMajorTickType.
	 */
	void setMinTickType(byte type);

	void setRotation(short rot);

	void setTickMarkLabel(byte type);

	void setAxisStyle(LineStyle style);

	void setMajorGridLine(LineStyle style);
}
