package jet.export.excel.api.chart;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;

/**
 * A rectangle of a chart (area, title, legend, label): its fill, border and shadow.
 */
public interface RectInfo
{
	/**
	 * The fill inside the rectangle; setBorderInfo sets its outline.
	 */
	void setAreaInfo(FillInfo fill);

	void setBorderInfo(LineStyle border);

	void setIsShadow(boolean isShadow);
}
