package jet.export.excel.api.chart;

/**
 * The SeriesAxis of a chart.
 */
public interface SeriesAxisInfo extends AxisInfo
{
	/**
	 * Sets how far apart the labels on the series axis of a 3-D chart are.
	 */
	void setLabelInterval(int interval);

	void setTickMarkInterval(int interval);
}
