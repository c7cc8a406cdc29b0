package jet.export.excel.api.chart;

/**
 * The Surface chart type.
 */
public interface SurfaceType extends Series1VType, Type3DInfo
{
}
