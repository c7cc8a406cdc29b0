package jet.export.excel.api.chart;

/**
 * The Series2V chart type.
 */
public interface Series2VType extends TypeInfo
{
	void addSeries(Series2VInfo seriesInfo);

	/**
	 * Returns the series at index among those added.
	 */
	Series2VInfo getSeries(int index);
}
