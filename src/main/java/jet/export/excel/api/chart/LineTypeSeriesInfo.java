package jet.export.excel.api.chart;

/**
 * A data series of a Line chart.
 */
public interface LineTypeSeriesInfo extends Series1VInfo
{
	void setIsSmoothed(boolean isSmoothed);

	/**
	 * Sets the marker at seriesIndex.
	 */
	void setLineMarkInfo(int seriesIndex, MarkInfo mark);
}
