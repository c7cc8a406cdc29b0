package jet.export.excel.api.chart;

/**
 * The Doughnut chart type.
 */
public interface DoughnutType extends Series1VType
{
}
