package jet.export.excel.api.chart;

/**
 * The Series1V chart type.
 */
public interface Series1VType extends TypeInfo
{
	void addSeries(Series1VInfo seriesInfo);

	/**
	 * Returns the series at index among those added.
	 */
	Series1VInfo getSeries(int index);
}
