package jet.export.excel.api.chart;

/**
 * A data series of a Surface chart.
 */
public interface SurfaceTypeSeriesInfo extends Series1VInfo
{
}
