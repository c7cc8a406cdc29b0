package jet.export.excel.api.chart;

/**
 * A data series of a BarColumn chart.
 */
public interface BarColumnTypeSeriesInfo extends Series1VInfo
{
}
