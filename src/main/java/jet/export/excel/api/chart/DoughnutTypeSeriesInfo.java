package jet.export.excel.api.chart;

/**
 * A data series of a Doughnut chart.
 */
public interface DoughnutTypeSeriesInfo extends PieTypeSeriesInfo
{
	/**
	 * Sets the size of the doughnut's hole, in percent (10 to 90) of its diameter.
	 */
	void setPcDonut(short percent);
}
