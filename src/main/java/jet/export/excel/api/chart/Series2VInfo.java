package jet.export.excel.api.chart;

/**
 * A data series with 2 value(s) per data point.
 */
public interface Series2VInfo extends SeriesInfo
{
	double[] get2DValue();

	/**
	 * Takes count second values from the cells of a reference.
	 */
	void set2VValue(String ref, int count);

	/**
	 * Sets the second values; nulls marks the missing ones.
	 */
	void set2VValue(double[] value, boolean[] nulls);
}
