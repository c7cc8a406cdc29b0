/*
 * Builds a composite action that replaces a crosstab, chart or new table with a newly created
 * chart placed at the source's position in its parent. The constructor keeps the chart definition,
 * the two groups, the data-set name and the fill flag, and maps the source class to the type code
 * used for removal. build() creates the chart at once. It then queues the chart's insertion, edits
 * copying the source's dataSet and dataInherit properties, three filter copies and finally the
 * source's removal, all on the action from getAction().
 */
package jet.reportLogic.builder;

import chart.ChartDefinition;

import jet.controls.JetProperty;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ChartAction;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ConvertToChartActionBuilder extends ConvertingActionBuilder
{
	// for chart
	private ChartDefinition chartDefinition;
	/**
	 * Data-set name handed to chart creation; the source's own data-set properties are still
	 * copied onto the target afterwards.
	 */
	private String dataSetName;
	private GroupInfo actionGroup;
	private GroupInfo browserGroup;
	/**
	 * Forwarded to ChartAction.prepareToCreate; it is separate from the inherited fillProperties
	 * call made in build().
	 */
	private boolean fillProperties;
	// for object info
	private JRObjectTemplate sourceObject;
	/**
	 * Source type code (22, 24 or 23, chosen by class), used only by the remove step.
	 */
	private int targetType;
	// for report
	private IReport report;

	/**
	 * 构造图表的创建转换器，
	 * 其alias，zIndex与source的alias，zIndex相同
	 * source将被删除并插入新创建的target
	 * 
	 * @param report 报表对象的引用
	 * @param source 待转换的交叉表、图表、表格的引用
	 * @throw ActionBuilderException 如果source的种种转换关系中有一项不满足，都将抛出该异常
	 */
	public ConvertToChartActionBuilder(Object report, Object source, ChartDefinition chartDefinition,
		GroupInfo actionGroup, GroupInfo browserGroup, String dataSetName, boolean fillProperties)
	{
		// A null report stays null; a non-null value that is not an IReport throws
		// ClassCastException.
		this.report = (report == null) ? null : (IReport) report;

		if (source instanceof JetRptCTCrossTab)
		{
			targetType = 22;
		}
		else if (source instanceof JetRptChartPlatform)
		{
			targetType = 24;
		}
		else if (source instanceof JetRptNewTable)
		{
			targetType = 23;
		}
		else
		{
			// Any other source class is rejected before the chart settings are stored.
			throw new jet.reportLogic.builder.ActionBuilderException(new ClassCastException());
		}

		sourceObject = (JRObjectTemplate) source;
		this.chartDefinition = chartDefinition;
		this.dataSetName = dataSetName;
		this.fillProperties = fillProperties;
		this.actionGroup = actionGroup;
		this.browserGroup = browserGroup;
	}

	/**
	 * 动作构造成功完成。
	 * @return 返回Action
	 */
	@Override
	public Action build()
	{
		ChartAction caction = new ChartAction();

		// Creation runs immediately so the concrete chart can be fetched with getCreation() and
		// passed to the queued steps.
		caction.prepareToCreate(chartDefinition, actionGroup, browserGroup, dataSetName,
			fillProperties);
		caction.create();

		JetRptChartPlatform target = (JetRptChartPlatform) caction.getCreation();
		fillProperties(sourceObject, target);

		OtherObjectAction insertAction = new OtherObjectAction();
		// Queued before the removal, at the source's current parent and child index; 24 is passed
		// whatever kind the source is.
		insertAction.prepareToInsert(24, report,
			sourceObject.getParent(), target, sourceObject.getIndexInChildren());
		getAction().addAtomicAction(insertAction);

		//（1）基本属性
		JetProperty dataSet = ((JetRptDataContainer) sourceObject).dataSet;
		JetProperty dataInherit = ((JetRptDataContainer) sourceObject).dataInherit;
		//（2）JetFilterExp属性
		JetFilterExpression sourceFilterExp = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
			.getJetFilterExpression((JetRptDataContainer) sourceObject);
		JetFilterExpression sourceBrowserFilterExp = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
			.getBrowserJetFilterExpression((JetRptDataContainer) sourceObject, 4098);
		JetFilterExpression sourceDrillFilterExp = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
			.getDrillJetFilterExpression((JetRptDataContainer) sourceObject);
		JetRptView rptView = (JetRptView) getCurrentViewObj(this.report);
		// The source's dataSet and dataInherit values are copied onto the chart unconditionally,
		// before the filters, each as its own property edit.
		PropertyAction paction = new PropertyAction();
		paction.prepareToEditProperty(rptView, target, dataSet.getName(), dataSet.toUnitString(),
			dataSet.isChangeByOther());
		getAction().addAtomicAction(paction);
		paction = new PropertyAction();
		paction.prepareToEditProperty(rptView, target, dataInherit.getName(), dataInherit
			.toUnitString(), dataInherit.isChangeByOther());
		getAction().addAtomicAction(paction);
		DataContainerFilterAction aaction = new DataContainerFilterAction();

		// A failing filter preparation is rethrown as ActionBuilderException; steps queued earlier
		// stay in the composite action.
		try
		{
			aaction.prepareToSet(target, sourceFilterExp);
			getAction().addAtomicAction(aaction);
		}
		catch (ActionException e1)
		{
			throw new jet.reportLogic.builder.ActionBuilderException(e1);
		}

		DataContainerFilterAction baaction = new DataContainerFilterAction();

		try
		{
			baaction.prepareToSetBrowserFilter(target, sourceBrowserFilterExp);
			getAction().addAtomicAction(baaction);
		}
		catch (ActionException e2)
		{
			throw new jet.reportLogic.builder.ActionBuilderException(e2);
		}

		DataContainerFilterAction aaction3 = new DataContainerFilterAction();

		try
		{
			aaction3.prepareToSetDrillFilter(target, sourceDrillFilterExp);
			getAction().addAtomicAction(aaction3);
		}
		catch (ActionException e3)
		{
			throw new jet.reportLogic.builder.ActionBuilderException(e3);
		}

		OtherObjectAction removeAction = new OtherObjectAction();
		// Removal comes last and uses the source's type code rather than the chart code.
		removeAction.prepareToRemove(targetType, report, sourceObject.getParent(), sourceObject);
		getAction().addAtomicAction(removeAction);

		return getAction();
	}
}
