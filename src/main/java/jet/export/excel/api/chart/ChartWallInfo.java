package jet.export.excel.api.chart;

/**
 * The ChartWall of a chart.
 */
public interface ChartWallInfo extends RectInfo
{
}
