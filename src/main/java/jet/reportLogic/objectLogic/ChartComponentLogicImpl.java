package jet.reportLogic.objectLogic;

import java.util.Vector;

import chart.ChartDefinition;
import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;

/**
 * The logic of charts: a chart may bind to a data container that reads the data set the chart
 * reads and holds the field its categories are grouped by.
 */
class ChartComponentLogicImpl implements ChartComponentLogic {

	public boolean isBoundable(JetRptChartPlatform chart, JetRptDataContainer dataContainer, boolean inherit) {
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		// With inherit, the chart's own data set is ignored. The test then only asks whether the
		// container has a data set that holds the category field.
		DataSet chartSet = inherit ? logic.getUsedDataSet(dataContainer) : (DataSet) chart.dataSet.getObject();
		return isBoundable(chartSet, chart.getCategoryGropInfo(), dataContainer);
	}

	/**
	 * The same test on the chart as it is being defined: with isInheritViewpoint the chart reads
	 * the data of the container, else the data set given; the category groups are those of the
	 * x axis. The filters given do not change which containers may hold the chart.
	 */
	public boolean isBoundable(JetObject chart, ChartDefinition chartDefinition, GroupInfo xAxisGroupInfo,
			GroupInfo xAxisGroupSubInfo, boolean isInheritViewpoint, JetRptDataSet dataSet,
			IExpression viewPointExpression, Vector otherExpressions, Vector otherUI, Vector otherUT,
			JetRptDataContainer dataContainer, boolean inherit) {
		DataSet chartSet = isInheritViewpoint ? ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer) : dataSet;
		// The sub group is tested only when given; both groups must be found in the container's
		// data set.
		return isBoundable(chartSet, xAxisGroupInfo, dataContainer)
				&& (xAxisGroupSubInfo == null || isBoundable(chartSet, xAxisGroupSubInfo, dataContainer));
	}

	private boolean isBoundable(DataSet chartSet, GroupInfo category, JetRptDataContainer dataContainer) {
		DataSet containerSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
		// The data sets are compared by identity, so only the same DataSet object matches. A
		// container without a data set never matches, even when the chart has none either.
		if (containerSet == null || chartSet != containerSet) {
			return false;
		}
		// With no category field, any container reading the same data set can hold the chart.
		if (category == null || category.getGroupFieldName() == null || category.getGroupFieldName().length() == 0) {
			return true;
		}
		return containerSet.getResourceByName(category.getGroupFieldName()) != null;
	}

	/**
	 * The chart binds to the data container it is inserted into, and reads its data through it
	 * when the container has data.
	 */
	public void setSameLevel(JetRptChartPlatform chart, JetRptObject parentContainer) {
		JetRptDataContainer container = ObjectLogicFactory.getDataContainerLogic().getDataContainer(parentContainer, false);
		if (container == null) {
			// No container is marked by the empty string, not null, and dataInherit is left as it
			// was.
			chart.boundDataContainer.set("");
			return;
		}
		chart.boundDataContainer.set(container.getInstName());
		// dataInherit is only ever set to true here. A chart that inherited before keeps
		// inheriting even when the new container has no data set.
		if (ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container) != null) {
			chart.dataInherit.set(true);
		}
	}

	/**
	 * No go-to-detail, and no links on the chart, its x axis or its z axis.
	 */
	public void resetGoToDetail(JetRptChartPlatform chart) {
		// The chart and both axes lose their links, so no go-to-detail stays reachable through
		// them.
		chart.gotoDetail.set(false);
		chart.hyperlink.set("");
		chart.xhyperlink.set("");
		chart.zhyperlink.set("");
	}
}
