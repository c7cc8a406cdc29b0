/*
 * A chart type that exposes its orientation, which combination charts check when grouping types.
 */
package jet.export.excel.imp.xlsx.chart;

public interface CombineChartType extends ChartType {
	boolean isHorizontal();
}
