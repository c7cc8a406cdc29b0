package jet.export.excel.api.chart;

/**
 * The BarColumn3D chart type.
 */
public interface BarColumn3DType extends BarColumnType, Type3DInfo
{
}
