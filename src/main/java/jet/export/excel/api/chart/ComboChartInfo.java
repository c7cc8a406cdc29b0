package jet.export.excel.api.chart;

/**
 * A chart that combines several chart types in one plot area.
 */
public interface ComboChartInfo extends ChartInfo
{
}
