package jet.export.excel.api.chart;

/**
 * The Line3D chart type.
 */
public interface Line3DType extends Series1VType, Type3DInfo
{
}
