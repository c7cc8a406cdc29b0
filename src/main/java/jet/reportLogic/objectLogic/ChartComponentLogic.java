package jet.reportLogic.objectLogic;

import java.util.Vector;

import chart.ChartDefinition;
import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.JetRptDataSet;

/**
 * The logic of a chart: which data containers it may bind to, its level in its container and its
 * go-to-detail links.
 */
public interface ChartComponentLogic {
	/**
	 * @param inherit whether the chart reads its data through an enclosing section or table
	 * @return whether the chart, as it is, can be bound to the data container
	 */
	boolean isBoundable(JetRptChartPlatform chart, JetRptDataContainer dataContainer, boolean inherit);

	/**
	 * The same check for a chart that is still being defined: its definition, the groups of its
	 * category axis, its data set and its filters are given instead of read from the chart.
	 */
	boolean isBoundable(JetObject chart, ChartDefinition chartDefinition, GroupInfo xAxisGroupInfo,
			GroupInfo xAxisGroupSubInfo, boolean isInheritViewpoint, JetRptDataSet dataSet,
			IExpression viewPointExpression, Vector otherExpressions, Vector otherUI, Vector otherUT,
			JetRptDataContainer dataContainer, boolean inherit);

	/**
	 * Puts the chart on the group level of the container it is inserted into.
	 */
	void setSameLevel(JetRptChartPlatform chart, JetRptObject parentContainer);

	/**
	 * Sets the go-to-detail links of a newly built chart back to their defaults.
	 */
	void resetGoToDetail(JetRptChartPlatform chart);
}
