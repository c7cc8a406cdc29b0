/*
 * Builds a composite action that replaces a crosstab, chart or new table in a report with a newly
 * created crosstab at the same position in the source's parent. Each constructor records the
 * report, the source and the crosstab description, and maps the source class to a type code that
 * is later used to remove the source; any other source class fails at once. build() creates the
 * crosstab immediately. It then queues, in order, the crosstab's insertion at the source's child
 * index, three filter copies, the source's removal and, when the description names no data set,
 * copies of the source's data-set properties. Every queued step is added to the action returned by
 * getAction().
 */
package jet.reportLogic.builder;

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
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.TransferCTInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ConvertToCTActionBuilder extends ConvertingActionBuilder
{
	// 创建交叉表的信息对象
	private TransferCTInfo transferInfo;

	// for object info
	private JRObjectTemplate sourceObject;
	/**
	 * Type code of the source (22 for a crosstab, 24 for a chart, 23 for a new table), used only
	 * by the remove step.
	 */
	private int targetType;
	// for report
	private IReport report;

	/**
	 * 构造交叉表的创建转换器，根据crosstableInfo创建新交叉表， 其alias，zIndex与source的alias，zIndex相同
	 * source将被删除并插入新创建的target
	 * 
	 * @param report 报表对象的引用
	 * @param source 待转换的交叉表、图表、表格的引用
	 * @param ctInfo 待创建的交叉表的抽取规则与格式信息
	 * @throw ActionBuilderException 如果source的种种转换关系中有一项不满足，都将抛出该异常
	 */
	public ConvertToCTActionBuilder(Object report, Object source, CrosstableInfo ctInfo)
	{
		// A null report is kept as null; any other value must be an IReport or the cast throws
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
			// Sources of any other class are rejected here, before the source or the description
			// is stored.
			throw new jet.reportLogic.builder.ActionBuilderException(new ClassCastException());
		}

		sourceObject = (JRObjectTemplate) source;

		// The given CrosstableInfo is wrapped in a fresh TransferCTInfo whose title info is marked
		// not updated; the other constructor keeps the caller's TransferCTInfo unchanged.
		this.transferInfo = new TransferCTInfo(ctInfo);
		transferInfo.setTitleObjInfoUpdated(false);
	}

	/**
	 * 构造交叉表的创建转换器，根据transferInfo创建新交叉表，
	 * 其alias，zIndex与source的alias，zIndex相同
	 * source将被删除并插入新创建的target
	 * 
	 * @param report 报表对象的引用
	 * @param source 待转换的交叉表、图表、表格的引用
	 * @param transferInfo 待创建的交叉表的抽取规则与格式信息以及字段信息
	 * @throw ActionBuilderException 如果source的种种转换关系中有一项不满足，都将抛出该异常
	 */
	public ConvertToCTActionBuilder(Object report, Object source, TransferCTInfo transferInfo)
	{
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
			throw new jet.reportLogic.builder.ActionBuilderException(new ClassCastException());
		}

		sourceObject = (JRObjectTemplate) source;

		// Only the reference is stored, so changes the caller makes to this object before build()
		// are seen by build().
		this.transferInfo = transferInfo;
	}

	/**
	 * 动作构造成功完成。
	 * @return 返回Action
	 */
	@Override
	public Action build()
	{
		CrosstableAction caction = new CrosstableAction();

		// The crosstab is created right away rather than queued, because the steps below need the
		// concrete object returned by getCreation().
		caction.prepareToCreate(transferInfo.getCrosstableInfo(), transferInfo.getTitleObjInfo());
		caction.create();

		JetRptCTCrossTab target = (JetRptCTCrossTab) caction.getCreation();
		// Runs before any step is queued, so the target handed to the insert and filter steps has
		// already been passed through fillProperties with the source.
		fillProperties(sourceObject, target);

		OtherObjectAction insertAction = new OtherObjectAction();
		// Insertion uses the source's current parent and child index and is queued before the
		// removal; 22 is passed here whatever kind the source is.
		insertAction.prepareToInsert(22, report,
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
		// The view is fetched for the property edits at the end, even when those edits are
		// skipped.
		JetRptView rptView = (JetRptView) getCurrentViewObj(this.report);

		DataContainerFilterAction aaction = new DataContainerFilterAction();

		// Each filter step is prepared and queued on its own; an ActionException from any of them
		// is rethrown as ActionBuilderException, and steps queued earlier remain in the composite
		// action.
		try
		{
			aaction.prepareToSet(target, sourceFilterExp);
			getAction().addAtomicAction(aaction);
		}
		catch (ActionException e)
		{
			throw new jet.reportLogic.builder.ActionBuilderException(e);
		}

		DataContainerFilterAction baaction = new DataContainerFilterAction();

		try
		{
			baaction.prepareToSetBrowserFilter(target, sourceBrowserFilterExp);
			getAction().addAtomicAction(baaction);
		}
		catch (ActionException e)
		{
			throw new jet.reportLogic.builder.ActionBuilderException(e);
		}

		DataContainerFilterAction aaction1 = new DataContainerFilterAction();

		try
		{
			aaction1.prepareToSetDrillFilter(target, sourceDrillFilterExp);
			getAction().addAtomicAction(aaction1);
		}
		catch (ActionException e)
		{
			throw new jet.reportLogic.builder.ActionBuilderException(e);
		}

		OtherObjectAction removeAction = new OtherObjectAction();
		// Removal uses the source's own type code, not the crosstab code used for insertion.
		removeAction.prepareToRemove(targetType, report, sourceObject.getParent(), sourceObject);
		getAction().addAtomicAction(removeAction);
		// 未指定数据集时沿用源对象的数据集属性
		if (transferInfo.getCrosstableInfo().getDataSet() == null)
		{
			// Reached only when the crosstab description has no data set: the source's dataSet and
			// then dataInherit values are copied onto the target as two separate property edits.
			PropertyAction paction = new PropertyAction();
			paction.prepareToEditProperty(rptView, target, dataSet.getName(),
				dataSet.toUnitString(), dataSet.isChangeByOther());
			getAction().addAtomicAction(paction);
			paction = new PropertyAction();
			paction.prepareToEditProperty(rptView, target, dataInherit.getName(),
				dataInherit.toUnitString(), dataInherit.isChangeByOther());
			getAction().addAtomicAction(paction);
		}

		return getAction();
	}
}
