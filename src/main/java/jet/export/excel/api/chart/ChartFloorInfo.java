package jet.export.excel.api.chart;

/**
 * The ChartFloor of a chart.
 */
public interface ChartFloorInfo extends RectInfo
{
}
