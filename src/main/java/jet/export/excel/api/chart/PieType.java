package jet.export.excel.api.chart;

/**
 * The Pie chart type.
 */
public interface PieType extends Series1VType
{
}
