package jet.export.excel.api.chart;

/**
 * A data series of a Pie chart.
 */
public interface PieTypeSeriesInfo extends Series1VInfo
{
	/**
	 * Pulls a slice out of the pie by the given percent of the radius; a negative point number
	 * pulls out every slice of the series.
	 */
	void setExplodedPercent(int pointNum, short percent);

	/**
	 * Shows or hides the percent in the data label of a point; a negative point number applies
	 * to the whole series.
	 */
	void setIsShowPercent(int pointNum, boolean show);
}
