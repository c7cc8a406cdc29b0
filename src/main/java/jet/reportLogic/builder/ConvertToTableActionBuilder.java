/*
 * Builds a composite action that replaces a crosstab, chart or new table with a newly created
 * table placed where the source sits in its parent. The constructors store the report, the source
 * and a TransferTableInfo, and map the source class to the type code used for removal, rejecting
 * any other class. build() creates the table immediately. It then queues its insertion at the
 * source's index, edits copying the source's dataSet and dataInherit properties, three filter
 * copies and the source's removal, all on the action returned by getAction().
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
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ConvertToTableActionBuilder extends ConvertingActionBuilder
{
	// 创建表格的信息对象
	private TransferTableInfo transferInfo;

	// for object info
	private JRObjectTemplate sourceObject;
	/**
	 * Source type code chosen by class in the constructors and used only when queuing the removal.
	 */
	private int targetType;
	// for report
	private IReport report;

	/**
	 * 构造新表的创建转换器，根据tableInfo创建新表，
	 * 其alias，zIndex与source的alias，zIndex相同
	 * source将被删除并插入新创建的target
	 * 
	 * @param report 报表对象的引用
	 * @param source 待转换的交叉表、图表、表格的引用
	 * @param tableInfo 待创建的表格的信息
	 * @throw ActionBuilderException 如果source的种种转换关系中有一项不满足，都将抛出该异常
	 */
	public ConvertToTableActionBuilder(Object report, Object source, TableInfo tableInfo)
	{
		// A null report stays null; any other value must be an IReport or the cast throws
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
			// Sources of any other class fail here, before the source and table info are stored.
			throw new jet.reportLogic.builder.ActionBuilderException(new ClassCastException());
		}

		sourceObject = (JRObjectTemplate) source;
		// 转换为传递信息对象
		this.transferInfo = new TransferTableInfo(tableInfo);
	}

	/**
	 * 构造新表的创建转换器，根据transferInfo创建新表，
	 * 其alias，zIndex与source的alias，zIndex相同
	 * source将被删除并插入新创建的target
	 * 
	 * @param report 报表对象的引用
	 * @param source 待转换的交叉表、图表、表格的引用
	 * @param transferInfo 待创建的表格的信息以及字段信息
	 * @throw ActionBuilderException 如果source的种种转换关系中有一项不满足，都将抛出该异常
	 */
	public ConvertToTableActionBuilder(Object report, Object source, TransferTableInfo transferInfo)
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
		// The caller's TransferTableInfo is kept by reference and read only when build() runs.
		this.transferInfo = transferInfo;
	}

	/**
	 * 动作构造成功完成。
	 * @return 返回Action
	 */
	@Override
	public Action build()
	{
		TableAction taction = new TableAction();

		// The table is created at once instead of being queued, because the later steps need the
		// concrete object from getCreation().
		taction.prepareToCreate(transferInfo.getTableInfo(), transferInfo.getTitleObjInfo());
		taction.create();

		JetRptNewTable target = (JetRptNewTable) taction.getCreation();
		// Runs before any step is queued, so every queued step receives a target already passed
		// through fillProperties with the source.
		fillProperties(sourceObject, target);

		OtherObjectAction insertAction = new OtherObjectAction();
		// Inserted at the source's current parent and child index, queued ahead of the removal; 23
		// is passed whatever kind the source is.
		insertAction.prepareToInsert(23, report,
			sourceObject.getParent(), target, sourceObject.getIndexInChildren());
		getAction().addAtomicAction(insertAction);

		//（1）基本属性
		JetProperty dataSet = ((JetRptDataContainer) sourceObject).dataSet;
		// These casts assume every accepted source is also a JetRptDataContainer.
		JetProperty dataInherit = ((JetRptDataContainer) sourceObject).dataInherit;

		//（2）JetFilterExp属性
		JetFilterExpression sourceFilterExp = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
			.getJetFilterExpression((JetRptDataContainer) sourceObject);
		JetFilterExpression sourceBrowserFilterExp = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
			.getBrowserJetFilterExpression((JetRptDataContainer) sourceObject, 4098);
		JetFilterExpression sourceDrillFilterExp = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
			.getDrillJetFilterExpression((JetRptDataContainer) sourceObject);
		JetRptView rptView = (JetRptView) getCurrentViewObj(this.report);
		// Both data-set properties are copied unconditionally, dataSet first and then dataInherit,
		// each as its own edit against the current view.
		PropertyAction paction = new PropertyAction();
		paction.prepareToEditProperty(rptView, target, dataSet.getName(), dataSet.toUnitString(),
			dataSet.isChangeByOther());
		getAction().addAtomicAction(paction);
		paction = new PropertyAction();
		paction.prepareToEditProperty(rptView, target, dataInherit.getName(), dataInherit
			.toUnitString(), dataInherit.isChangeByOther());
		getAction().addAtomicAction(paction);

		DataContainerFilterAction aaction = new DataContainerFilterAction();

		// A failure preparing any of the three filter steps is rethrown as ActionBuilderException,
		// leaving the steps queued before it in the composite action.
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
		// Removal is queued last and uses the source's own type code, not the table code used for
		// insertion.
		removeAction.prepareToRemove(targetType, report, sourceObject.getParent(), sourceObject);
		getAction().addAtomicAction(removeAction);
		return getAction();
	}
}
