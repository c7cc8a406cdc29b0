package jet.export.excel.api.chart;

/**
 * A data series with 1 value(s) per data point.
 */
public interface Series1VInfo extends SeriesInfo
{
	String[] getCategories();

	/**
	 * Takes count categories from a cell reference, in place of setCategories.
	 */
	void setCategoriesRef(String ref, int count);

	void setCategories(String[] categories);
}
