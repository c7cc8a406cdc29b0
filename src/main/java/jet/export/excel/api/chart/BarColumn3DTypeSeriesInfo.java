package jet.export.excel.api.chart;

/**
 * A data series of a BarColumn3D chart.
 */
public interface BarColumn3DTypeSeriesInfo extends Series1VInfo
{
}
