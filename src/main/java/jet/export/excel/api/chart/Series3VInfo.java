package jet.export.excel.api.chart;

/**
 * A data series with 3 value(s) per data point.
 */
public interface Series3VInfo extends Series2VInfo
{
	double[] get3VValue();

	void set3VValue(String ref, int count);

	/**
	 * Takes the third values alone; the overload below also marks the missing ones.
	 */
	void set3VValue(double[] dv);

	void set3VValue(double[] dv, boolean[] nullFlags);
}
