package jet.export.excel.api.chart;

/**
 * The ChartPlotArea of a chart.
 */
public interface ChartPlotAreaInfo extends RectInfo
{
	/**
	 * Places the plot area by two corner points.
	 */
	void setPosition(double x0, double y0, double x1, double y1);
}
