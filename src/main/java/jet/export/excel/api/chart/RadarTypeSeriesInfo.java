package jet.export.excel.api.chart;

/**
 * A data series of a Radar chart.
 */
public interface RadarTypeSeriesInfo extends Series1VInfo
{
	/**
	 * Sets the marker of the point at index.
	 */
	void setLineMarkInfo(int index, MarkInfo line);
}
