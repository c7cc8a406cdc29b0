package jet.export.excel.api.chart;

/**
 * The type of a chart (bar, line, pie, ...) and the series it plots.
 */
public interface TypeInfo
{
	byte getType();

	boolean is1VSeriesChartType();

	boolean is2VSeriesChartType();

	boolean is3VSeriesChartType();

	/**
	 * The number of series added to this type.
	 */
	int getSeriesNum();
}
