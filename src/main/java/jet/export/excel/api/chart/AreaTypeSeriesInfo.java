package jet.export.excel.api.chart;

/**
 * A data series of a Area chart.
 */
public interface AreaTypeSeriesInfo extends Series1VInfo
{
}
