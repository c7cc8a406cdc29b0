package jet.export.excel.api.chart;

/**
 * The Area3D chart type.
 */
public interface Area3DType extends AreaType, Type3DInfo
{
}
