package jet.export.excel.api.chart;

/**
 * The ChartArea of a chart.
 */
public interface ChartAreaInfo extends RectInfo
{
	/**
	 * Rounds the corners of the chart area's border.
	 */
	void setIsRoundCorner(boolean round);
}
