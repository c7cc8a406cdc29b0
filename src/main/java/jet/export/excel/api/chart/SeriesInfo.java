package jet.export.excel.api.chart;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;

/**
 * A data series of a chart: its name and the format of its data points.
 */
public interface SeriesInfo
{
	String getSeriesName();

	/**
	 * In the setters taking an index, index picks the data point being formatted.
	 */
	void setAreaInfo(int index, FillInfo info);

	void setDataLabelInfo(int index, LabelInfo labelInfo);

	void setFormat(int index, String format);

	void setIsShadow(int index, boolean isShadow);

	void setIsShowCat(int index, boolean isShowCat);

	void setIsShowSeriesName(int index, boolean isShowSeriesName);

	void setIsShowValue(int index, boolean isShowValue);

	void setSeriesName(String seriesName);

	void setSeriesNameRef(String ref);

	double[] getValue();

	/**
	 * nulls holds one flag per value and marks the missing values.
	 */
	void setValue(double[] value, boolean[] nulls);

	/**
	 * Takes the values from the cells of a reference (such as Sheet1!$B$2:$B$9), count values.
	 */
	void setValue(String ref, int count);

	void setBorderInfo(int index, LineStyle border);
}
