package jet.rptengine.creator;

import jet.report.chart.JetRptChartPlatform;

/**
 * Builds the result of a chart from the data of the layout manager it is laid out in.
 */
public class ChartCreator extends SimpleComponentCreator {

	public ChartCreator(JetRptChartPlatform chart, ExecuteEnv env) {
		super(chart, env);
	}
}
