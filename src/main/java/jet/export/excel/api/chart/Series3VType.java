package jet.export.excel.api.chart;

/**
 * The Series3V chart type.
 */
public interface Series3VType extends TypeInfo
{
	void addSeries(Series3VInfo seriesInfo);

	/**
	 * Returns the series at index among those added.
	 */
	Series3VInfo getSeries(int index);
}
