package jet.export.excel.api.chart;

/**
 * The Stock chart type.
 */
public interface StockType extends Series1VType
{
}
