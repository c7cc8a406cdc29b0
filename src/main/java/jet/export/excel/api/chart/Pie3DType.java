package jet.export.excel.api.chart;

/**
 * The Pie3D chart type.
 */
public interface Pie3DType extends PieType, Type3DInfo
{
}
