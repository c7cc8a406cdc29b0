package jet.export.excel.api.chart;

/**
 * A data series of a Stock chart.
 */
public interface StockTypeSeriesInfo extends Series1VInfo
{
}
