package jet.export.excel.api.chart;

/**
 * A data series of a Bubble chart.
 */
public interface BubbleTypeSeriesInfo extends Series3VInfo
{
	/**
	 * index picks the data point the setting applies to.
	 */
	void setIs3DBubble(int index, boolean is);

	void setIsShowBubbleSize(int index, boolean is);
}
