package jet.export.excel.api.chart;

/**
 * A data series of a Scatter chart.
 */
public interface ScatterTypeSeriesInfo extends Series2VInfo
{
	/**
	 * Draws the series line as a smooth curve.
	 */
	void setIsSmoothed(boolean isSmooth);

	void setLineMarkInfo(int index, MarkInfo mark);
}
