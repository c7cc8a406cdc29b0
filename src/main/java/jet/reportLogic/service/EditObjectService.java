/*
 * Turns report-editing requests into undoable actions. Each public method creates one or more
 * builders, calls build(), and passes the resulting Action, or a Vector of them, to the inherited
 * doAction or doActionWithRstInfo with the ActionManagerForService and the view center. Builder
 * failures are handled in one of two ways: wrapped in ActionException, or logged through
 * JRLog.trace at level 5 with null returned, and some methods let ConditionException pass through.
 * Many sizing edits run a second IncreaseContainerActionBuilder action after the main one and fold
 * its ActionResultInfo entries into the first result with ActionTool.mergeResultInfo, so callers
 * get one Vector back. Most methods use the inherited actionGroup field, while several convert and
 * format methods fetch getActionGroup() and fall back to an empty Vector when it is null.
 */
package jet.reportLogic.service;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.report.gmap.JetRptGMap;
import jet.report.navigation.JetRptNavigation;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.builder.AddTableGroupBuilder;
import jet.reportLogic.builder.AggregateOnTableDCActionBuilder;
import jet.reportLogic.builder.AppendTabulaColumnBuilder;
import jet.reportLogic.builder.AppendTabulaRowBuilder;
import jet.reportLogic.builder.ChangeConditionalFormattingBuilder;
import jet.reportLogic.builder.ChangeFilterCtrlColumnActionBuilder;
import jet.reportLogic.builder.ChangeFilterCtrlValueActionBuilder;
import jet.reportLogic.builder.ChangeTableGroupColumnToHorizontalBuilder;
import jet.reportLogic.builder.ChangeTableGroupHeaderToVerticalBuilder;
import jet.reportLogic.builder.ChangeTabulaCellHeightBuilder;
import jet.reportLogic.builder.ChangeTabulaCellWidthBuilder;
import jet.reportLogic.builder.ChangeTabulaTotalHeightBuider;
import jet.reportLogic.builder.ChangeTabulaTotalWidthBuilder;
import jet.reportLogic.builder.ChangeZOrderBuilder;
import jet.reportLogic.builder.ClearFilterCtrlSelectionActionBuilder;
import jet.reportLogic.builder.ConvertTableDetailColumnToGroupColumnBuilder;
import jet.reportLogic.builder.ConvertTableGroupColumnToDetailColumnBuilder;
import jet.reportLogic.builder.ConvertToCTActionBuilder;
import jet.reportLogic.builder.ConvertToChartActionBuilder;
import jet.reportLogic.builder.ConvertToTableActionBuilder;
import jet.reportLogic.builder.DeleteTabulaColumnBuilder;
import jet.reportLogic.builder.DeleteTabulaColumnGroupBuilder;
import jet.reportLogic.builder.DeleteTabulaRowBuilder;
import jet.reportLogic.builder.DeleteTabulaRowGroupBuilder;
import jet.reportLogic.builder.DrillCrosstabToOtherActionBuilder;
import jet.reportLogic.builder.DrillGroupToOtherActionBuilder;
import jet.reportLogic.builder.DrillToDetailActionBuilder;
import jet.reportLogic.builder.EditObjectLinkPropActionBuilder;
import jet.reportLogic.builder.EditPropertyActionBuilder;
import jet.reportLogic.builder.FormatChartObjectBuilder;
import jet.reportLogic.builder.FormatComponentTitleActionBuilder;
import jet.reportLogic.builder.FormatCrossTableActionBuilder;
import jet.reportLogic.builder.FormatGMapObjectBuilder;
import jet.reportLogic.builder.FormatTableBuilder;
import jet.reportLogic.builder.FormatTableGroupBuilder;
import jet.reportLogic.builder.GoDownActionBuilder;
import jet.reportLogic.builder.GoToActionBuilder;
import jet.reportLogic.builder.GoToDetailActionBuilder;
import jet.reportLogic.builder.GoUpActionBuilder;
import jet.reportLogic.builder.HideTableColumnBuilder;
import jet.reportLogic.builder.HideTableColumnsBuilder;
import jet.reportLogic.builder.IncreaseContainerActionBuilder;
import jet.reportLogic.builder.InsertCTAggregationsBuilder;
import jet.reportLogic.builder.InsertCTColumnsBuilder;
import jet.reportLogic.builder.InsertCTRowsBuilder;
import jet.reportLogic.builder.InsertTableClmBuilder;
import jet.reportLogic.builder.InsertTableGroupBuilder;
import jet.reportLogic.builder.InsertTableRowBuilder;
import jet.reportLogic.builder.InsertTabulaColumnBuilder;
import jet.reportLogic.builder.InsertTabulaRowBuilder;
import jet.reportLogic.builder.LinkToDetailActionBuilder;
import jet.reportLogic.builder.MergeTableCellsBuilder;
import jet.reportLogic.builder.MergeTabulaCellsBuilder;
import jet.reportLogic.builder.MoveCTAggregationsBuilder;
import jet.reportLogic.builder.MoveCTColumnsBuilder;
import jet.reportLogic.builder.MoveCTRowsBuilder;
import jet.reportLogic.builder.MoveObjectsInSamePanelBuilder;
import jet.reportLogic.builder.MoveObjectsToActionBuilder;
import jet.reportLogic.builder.MoveTableColumnsBuilder;
import jet.reportLogic.builder.MoveTabulaColumnGroupBuilder;
import jet.reportLogic.builder.MoveTabulaRowGroupBuilder;
import jet.reportLogic.builder.NavigationActionBuilder;
import jet.reportLogic.builder.PivotCrossTabActionBuilder;
import jet.reportLogic.builder.PivotGroupActionBuilder;
import jet.reportLogic.builder.PivotTableActionBuilder;
import jet.reportLogic.builder.PivotTableGroupActionBuilder;
import jet.reportLogic.builder.RemoveCTAggregationsBuilder;
import jet.reportLogic.builder.RemoveCTColumnsBuilder;
import jet.reportLogic.builder.RemoveCTRowsBuilder;
import jet.reportLogic.builder.RemoveObjectsActionBuilder;
import jet.reportLogic.builder.RemoveTableColumnsBuilder;
import jet.reportLogic.builder.RemoveTableGroupBuilder;
import jet.reportLogic.builder.RemoveTableRowsBuilder;
import jet.reportLogic.builder.ReplaceFlowingSelectionsBuilder;
import jet.reportLogic.builder.ResetCTAggregationsBuilder;
import jet.reportLogic.builder.ResetCTColumnsBuilder;
import jet.reportLogic.builder.ResetCTRowsBuilder;
import jet.reportLogic.builder.ResetCTSpecialAggsBuilder;
import jet.reportLogic.builder.ResizeChartBuilder;
import jet.reportLogic.builder.ResizeCrosstableBuilder;
import jet.reportLogic.builder.ResizeNavigationCtrlBuilder;
import jet.reportLogic.builder.ResizeObjectsActionBuilder;
import jet.reportLogic.builder.ResizeSectionObjectBuilder;
import jet.reportLogic.builder.ResizeTableBuilder;
import jet.reportLogic.builder.ResizeTableClmWidthBuilder;
import jet.reportLogic.builder.ResizeTableRowHeightBuilder;
import jet.reportLogic.builder.ResizeTabulaBuilder;
import jet.reportLogic.builder.SetBrowserFilterActionBuilder;
import jet.reportLogic.builder.SetBrowserSortActionBuilder;
import jet.reportLogic.builder.SetCTAggFieldHeightBuilder;
import jet.reportLogic.builder.SetCTAggFieldWidthBuilder;
import jet.reportLogic.builder.SetCTAggTitleHeightBuilder;
import jet.reportLogic.builder.SetCTAggTitleWidthBuilder;
import jet.reportLogic.builder.SetCTClmheaderDBFieldHeightBuilder;
import jet.reportLogic.builder.SetCTRowHeaderDBFieldWidthBuilder;
import jet.reportLogic.builder.SetCurrentValueActionBuilder;
import jet.reportLogic.builder.SetDataContainerFilterActionBuilder;
import jet.reportLogic.builder.SetDataSetFilterActionBuilder;
import jet.reportLogic.builder.SetTableClmsWidthBuilder;
import jet.reportLogic.builder.SetTableHorizontalBuilder;
import jet.reportLogic.builder.SetTableRowsHeightBuilder;
import jet.reportLogic.builder.SetTabulaBorderSpacingBuilder;
import jet.reportLogic.builder.SetTabulaClmGridWidthBuilder;
import jet.reportLogic.builder.SetTabulaRowGridHeightBuilder;
import jet.reportLogic.builder.ShowTableColumnBuilder;
import jet.reportLogic.builder.ShowTableColumnsBuilder;
import jet.reportLogic.builder.SplitTabulaBuilder;
import jet.reportLogic.builder.UnMergeTableBuilder;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.TableColumnParamsInfo;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.util.ReportTools;
import jet.util.IntVector;

/**
 * Declares only constant fields, so all per-call state lives in locals and in the inherited
 * actionGroup that most methods pass on. Methods do not depend on each other's order, except that
 * the resize and insert methods always run their main action before the container-growth action.
 */
public class EditObjectService extends AbstractObjectService {
	
	/**
	 * Direction codes 99, 98, 97 and 96 lie well above the corner codes 1 to 4 below, so a value
	 * from one set never equals a value from the other.
	 */
	public static final int DIRECTION_FORESIDE =99;
	
	public static final int DIRECTION_BACKSIDE =98;
	
	public static final int DIRECTION_UPSIDE =97;

	public static final int DIRECTION_UNDERSIDE =96;
	
	/**
	 * Corner codes run left-upside 1, right-upside 2, right-underside 3, left-underside 4, which
	 * is not the order the constants are declared in.
	 */
	public static final int LEFT_UPSIDE_POINT	=1;

	public static final int LEFT_UNDERSIDE_POINT	=4;

	public static final int RIGHT_UPSIDE_POINT	=2;

	public static final int RIGHT_UNDERSIDE_POINT	=3;
	
	/**
	 * Builds one DataContainerActionResult per distinct data container in the selection. Returns
	 * null instead of an empty context when getDistinctDataContainer gives null or an empty
	 * vector.
	 */
	private ActionContext createActionContext(Vector selectedObjects, IReportViewCenter reportViewCenter
			,Class<?> detailCls, Class<?> summaryCls){
		Vector vecDC = getDistinctDataContainer(selectedObjects);
		if(vecDC == null || vecDC.isEmpty()) return null;
		DataContainerActionResult[] actionResults = new DataContainerActionResult[vecDC.size()];
		for(int i = 0; i < vecDC.size(); i++){
			JetRptDataContainer ort = (JetRptDataContainer)vecDC.elementAt(i);
			String objName = ort.getInstName();
			// Every result built here carries an operation mask of 0.
			int operationMask = 0;
			// Direction defaults to 2. Only an exact class match with summaryCls switches it to 1,
			// because getClass() == does not match subclasses. Example: with detailCls A and
			// summaryCls B, an A gives 2, a B gives 1, and a subclass of B falls through to the
			// default 2.
			int toDirection = 2;
			if(ort.getClass() == detailCls)
				toDirection = 2;
			else if(ort.getClass() == summaryCls)
				toDirection = 1;
			actionResults[i] = new DataContainerActionResult(objName, toDirection, operationMask);
		}
		// The context pairs the per-container results, in the order of the distinct containers,
		// with the view center that is passed in.
		ActionContext context = new ActionContext(actionResults, reportViewCenter);
		return context;
	}
	
	/**
	 * Any exception from the builder, checked or not, becomes an ActionException, so nothing runs
	 * when building fails. The single action goes through doAction, which is not given the action
	 * group, unlike goTo.
	 */
	public Vector goDown(ActionManagerForService asv, Object report, Object master, Object detail, 
			IReportViewCenter viewCenter, GoToInfoCenter info, int[] linkFields, DbValue[] linkValues) throws ActionException{
		Action action = null;
		try {
			// linkFields and linkValues are handed to the builder unchanged, together with the
			// go-to info and the view center.
			action = new GoDownActionBuilder(report, master, detail, viewCenter, info, linkFields, linkValues).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Same shape as goDown, with the summary object in the first object slot. Build failures are
	 * wrapped and the action runs through doAction.
	 */
	public Vector goUp(ActionManagerForService asv, Object report, Object summary, Object detail, 
			IReportViewCenter viewCenter, GoToInfoCenter info, int[] linkFields, DbValue[] linkValues) throws ActionException{
		Action action = null;
		try {
			action = new GoUpActionBuilder(report, summary, detail, viewCenter, info, linkFields, linkValues).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Like goUp, but uses GoToDetailActionBuilder. It runs through doAction without the action
	 * group, so it returns whatever that method yields.
	 */
	public Vector goToDetail(ActionManagerForService asv, Object report, Object summary, Object detail,
			IReportViewCenter viewCenter, GoToInfoCenter info, int[] linkFields, DbValue[] linkValues) throws ActionException{
		Action action = null;
		try {
			action = new GoToDetailActionBuilder(report, summary, detail, viewCenter, info, linkFields, linkValues).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Unlike goDown, goUp and goToDetail, this runs through doActionWithRstInfo with the inherited
	 * actionGroup.
	 */
	public Vector goTo(ActionManagerForService asv, Object report, Object master, Object detail,
			IReportViewCenter viewCenter, GoToInfoCenter info, int[] linkFields, DbValue[] linkValues) throws ActionException{
		Action action = null;
		try {
			action = new GoToActionBuilder(report, master, detail, viewCenter, info, linkFields, linkValues).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action, viewCenter, actionGroup);
	}
	
	/**
	 * Restores the container's browse state to that of the initial view, queuing every restoring
	 * action into one vector that runs in a single call. Callers must pass a non-null asv, because
	 * its stack is cleared at the end.
	 */
	public Vector resetGoTo(ActionManagerForService asv, Object report, Object container,IReportViewCenter viewCenter, GoToInfoCenter info)throws ActionException{
		Vector action_v = new Vector();
		try {
			// The first queued action is a go-to on the container with no detail, a single link
			// field index 0 and a single null link value, so it runs before any filter or sort is
			// restored.
			action_v.add(new GoToActionBuilder(report, container, null, viewCenter, info, new int[]{0}, new DbValue[]{null}).build());
			// The initial view's root is the reference for the reset. The container and each group
			// panel are looked up there by instance name, and their saved filter, sort and group
			// type are copied back onto the objects being edited.
			JetObject report_ds = JetObject.getRoot(viewCenter.getInitialView());
			JetObject object_ds = report_ds.nameToObject(((JetRptObject)container).getInstName());
			JetFilterExpLogic ol = (JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic();
			// 4098 is passed through as the flag for fetching the browser filter. When no
			// expression comes back, ie stays null and the filter action below is built with a
			// null expression.
			JetFilterExpression fe = ol.getBrowserJetFilterExpression((JetRptDataContainer)object_ds, 4098);
			IExpression ie = null;
			if(fe!=null){
				// The filter expression is converted to an IExpression, because the filter builder
				// takes that type rather than a JetFilterExpression.
				CvJetExpression cJet = new CvJetExpression();
				ie = cJet.cvExpression(fe);
			}
			action_v.add(new SetBrowserFilterActionBuilder(report, container,viewCenter, ie).build());
			// A sort action with a null sort container is queued before one action for each sort
			// container among the initial-view container's direct children, so the restored sorts
			// follow it in the same run.
			action_v.add(new SetBrowserSortActionBuilder(report, container,viewCenter, (JetRptSortContainer) (null)).build());
			Vector childs = ((JetRptDataContainer)object_ds).getChildren();
			for(int i = 0; i < childs.size(); i++){
				JetRptObject ob = (JetRptObject)childs.get(i);
				if(ob instanceof JetRptSortContainer)
					action_v.add(new SetBrowserSortActionBuilder(report, container,viewCenter,(JetRptSortContainer)ob).build());
			}
			
			// Group panels are gathered from the container being edited, not from the initial
			// view. Each one is then matched by name against the initial view.
			Vector<JetRptGroupPanel> vector=new Vector<JetRptGroupPanel>();
			collectGroupPanels((JetRptObject)container,vector);
			for(int i=0;i<vector.size();i++){
				JetRptGroupPanel pan=vector.get(i);
				JetRptGroupPanel pan_ds=(JetRptGroupPanel)report_ds.nameToObject(pan.getInstName());
				// A panel with no same-named counterpart in the initial view is skipped. Otherwise
				// its sort field and sort order, and then its group type, are taken from the
				// counterpart.
				if(pan_ds!=null){
					action_v.add(new SetBrowserSortActionBuilder(report, pan,viewCenter, pan_ds.sortBy.get(),pan_ds.sortOrder.get()).build());
					// The group type is written through a property edit, with the panel's own
					// groupType property identifying what to change and the counterpart's value as
					// the new one.
					action_v.add(new EditPropertyActionBuilder(report, pan,pan.groupType, false,pan_ds.groupType.getValue()).build());
				}
			}
		} catch (Exception e) {
			// Any failure while building, including a failed cast on an object found by name,
			// becomes an ActionException before any queued action runs.
			throw new ActionException(e);
		}
		// All restoring actions run together, and then the manager's stack is cleared once they
		// have completed.
		Vector result =doActionWithRstInfo(asv, action_v, viewCenter, actionGroup);
		asv.clearStack();
		return result;
	}

	// Collects the group panels below the object, descending into group panels, sections and section page panels.
	private void collectGroupPanels(JetRptObject object, Vector<JetRptGroupPanel> vector) {
		// Recursion is pre-order: a group panel is added before the panels nested inside it, so
		// outer panels appear earlier in the vector. Children of any other type are neither
		// collected nor entered.
		Vector childs=object.getChildren();
		for(int i=0;i<childs.size();i++){
			JetRptObject ob=(JetRptObject)childs.get(i);
			if(ob instanceof JetRptGroupPanel){
				vector.add((JetRptGroupPanel)ob);
				collectGroupPanels(ob,vector);
			}
			else if(ob instanceof JetRptSectionObject)collectGroupPanels(ob,vector);
			else if(ob instanceof JetRptSectionPagePanel) collectGroupPanels(ob,vector);
		}
	}

	/**
	 * Builds a link-to-detail action for the container from the link field indexes and values.
	 * Build failures become ActionException, and execution records result info under the action
	 * group.
	 */
	public Vector linkToDetail(ActionManagerForService asv, Object report, Object container,
			IReportViewCenter viewCenter, GoToInfoCenter info, int[] linkFields, DbValue[] linkValues) throws ActionException{
		Action action = null;
		try {
			action = new LinkToDetailActionBuilder(report, container, viewCenter, info, linkFields, linkValues).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action, viewCenter, actionGroup);
	}
	
	/**
	 * ConditionException is declared, but every builder exception, including that one, is caught
	 * and rethrown as ActionException.
	 */
	public Vector setBrowserFilter(ActionManagerForService asv, Object report, Object obj, IReportViewCenter viewCenter, IExpression exp) throws ConditionException, ActionException{
		Action action = null;
		try {
			action = new SetBrowserFilterActionBuilder(report, obj,viewCenter, exp).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action,viewCenter,actionGroup);
	}
	
	/**
	 * compList and expressionList are parallel: entry i of each describes one component's filter.
	 * If expressionList is shorter, the index error is caught and rethrown as ActionException
	 * before anything runs.
	 */
	public Vector setMultiCompBrowserFilter(ActionManagerForService asv, Object report, List compList, List expressionList, IReportViewCenter viewCenter) throws ConditionException, ActionException{
		Vector action_v = new Vector();
		try {
			for(int i = 0; i < compList.size(); i++){
				// Each element of expressionList is cast to IExpression. A null element gives a
				// filter action with a null expression, as convertToChart also builds.
				Action action = new SetBrowserFilterActionBuilder(report, compList.get(i),viewCenter, (IExpression)expressionList.get(i)).build();
				action_v.add(action);
			}
		} catch (Exception e) {
			throw new ActionException(e);
		}
		// All per-component filter actions run in one call, so the result covers every component
		// listed.
		return doActionWithRstInfo(asv, action_v,viewCenter,actionGroup);
	}
	
	/**
	 * sc may be null, which resetGoTo and the convert methods use to build a sort action with no
	 * sort container.
	 */
	public Vector setBrowserSort(ActionManagerForService asv, Object report, Object container,IReportViewCenter viewCenter, JetRptSortContainer sc) throws ActionException{
		Action action = null;
		try {
			action = new SetBrowserSortActionBuilder(report, container,viewCenter, sc).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action,viewCenter,actionGroup);
	}
	
	/**
	 * Sorts the container by another object, named by objName, using the given sortType code
	 * instead of a sort container.
	 */
	public Vector setBrowserSortByOther(ActionManagerForService asv, Object report, Object container,IReportViewCenter viewCenter, String objName, int sortType) throws ActionException{
		Action action = null;
		try {
			action = new SetBrowserSortActionBuilder(report, container,viewCenter, objName, sortType).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action,viewCenter,actionGroup);
	}
	
	/**
	 * ConditionException from the builder reaches the caller unchanged, while any other exception
	 * is logged and turned into a null return. The action runs through doAction with a null
	 * manager.
	 */
	public Vector setDataSetFilter(Object report, Object obj, IReportViewCenter viewCenter) throws ConditionException{
		Action action = null;
		try {
			action = new SetDataSetFilterActionBuilder(report, obj).build();
		} catch (ConditionException e) {
			throw e;
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(null, action, viewCenter);
	}
	
	public Vector setDataSetPreFilter(Object report, Object obj, IReportViewCenter viewCenter) throws ConditionException{
		// The builder call sits outside any try block, so all its exceptions propagate. The extra
		// true argument selects the builder's pre-filter form, which buildFilterActions also uses.
		Action action = new SetDataSetFilterActionBuilder(report, obj,true).build();
		// Runs with a null manager but with result info and the action group, unlike
		// setDataSetFilter.
		return doActionWithRstInfo(null, action, viewCenter,actionGroup);
	}
	
	/**
	 * Same error policy as setDataSetFilter: ConditionException passes through, other builder
	 * failures are logged and null is returned.
	 */
	public Vector setDataContainerFilter(ActionManagerForService asv, Object report, Object obj, Object dataSet, IReportViewCenter viewCenter) throws ConditionException{
		Action action = null;
		try {
			action = new SetDataContainerFilterActionBuilder(report, obj, dataSet).build();
		} catch (ConditionException e) {
			throw e;
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Moves the objects in rangeObj within their panel. pos holds their positions and fromX, fromY
	 * give the drag origin. A build failure returns null after logging.
	 */
	public Vector moveObjectsInSamePanel(ActionManagerForService asv, Object report, Vector rangeObj, Hashtable pos, int fromX, int fromY, boolean forceBorder, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new MoveObjectsInSamePanelBuilder(report, rangeObj, pos, fromX, fromY, forceBorder).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Moves the objects into another panel. crossLevel is passed to the builder after the
	 * coordinates, and the final true is a fixed builder flag.
	 */
	public Vector moveObjectsToOtherPanel(ActionManagerForService asv, Object report, Vector rangeObj, Hashtable pos, Object fromContainer, int crossLevel, int fromX, int fromY, boolean forceBorder, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new MoveObjectsToActionBuilder(report, rangeObj, pos, fromContainer, fromX, fromY, crossLevel, forceBorder, true).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * srcParent, rangeObj, index and destParentIndex are parallel vectors. Entry i of each
	 * describes one source group, and index and destParentIndex must hold Integer values. No try
	 * block surrounds the builders, so build failures propagate to the caller.
	 */
	public Vector moveObjectsToFlowParent(ActionManagerForService asv, Object report, Vector rangeObj, Vector srcParent, Vector index, Vector destParentIndex, boolean forceBorder, boolean addition, IReportViewCenter viewCenter){
		Vector actions = new Vector();
		// Entries are handled from the last to the first. For each one, its removal is queued just
		// before its replacement, so all pairs run in one call in that order.
		for(int i = srcParent.size() - 1; i >= 0; i--){
			Object obj = srcParent.get(i);
			// Each srcParent entry is itself a Vector of objects, removed with the builder's true
			// flag.
			Action action = new RemoveObjectsActionBuilder(report, (Vector)obj, true).build();
			actions.add(action);
			// The replacement receives empty position tables and a fixed 0 argument, and reuses
			// the same srcParent entry as its source.
			action = new ReplaceFlowingSelectionsBuilder(report, rangeObj.get(i), ((Integer)index.get(i)).intValue(), 0, ((Integer)destParentIndex.get(i)).intValue(), obj, new Hashtable(), new Hashtable(), addition, forceBorder).build();
			actions.add(action);
		}
		return doActionWithRstInfo(asv, actions, viewCenter,actionGroup);
	}
	
	/**
	 * Resizes the selected objects by factors px and py from the given side, then grows their
	 * containers in a second call, and returns the first call's result with the second's merged
	 * in.
	 */
	public Vector resizeObjects(ActionManagerForService asv, Object report, Vector rangeObj, Hashtable pos, int side, double px, double py, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			// The final false keeps the resize builder's own container growth off. Growth is
			// handled separately below, per object, with the caller's flags.
			action = new ResizeObjectsActionBuilder(report, rangeObj, pos, side, px, py, false).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		// One container-growth action is built per resized object. These builders are outside the
		// try block, so their exceptions propagate instead of producing a null return.
		Vector actions = new Vector();
		for(int i = 0; i < rangeObj.size(); i++){
			action = new IncreaseContainerActionBuilder(report, rangeObj.get(i), increasePanel, increaseContainer).build();
			actions.add(action);
		}
		Vector ret = doActionWithRstInfo(asv, actions, viewCenter,actionGroup);
		// Each growth result is merged into the resize result. Example: a resize vector of two
		// entries plus one growth entry gives a single vector that carries the growth info, which
		// is what the caller receives.
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Resizes one section object with its own builder and then runs a separate container-growth
	 * action. The grown container's result info is merged into the resize result.
	 */
	public Vector resizeSectionObject(ActionManagerForService asv, Object report, Object obj, int side, double px, double py, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new ResizeSectionObjectBuilder(report, obj, side, px, py, false).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		// The growth builder takes increasePanel and increaseContainer unchanged. Any exception
		// from it escapes this method, because only the resize build is guarded.
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Follows the same two-step shape as resizeSectionObject, resize and then growth, for a chart.
	 */
	public Vector resizeChart(ActionManagerForService asv, Object report, Object obj, int side, double px, double py, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new ResizeChartBuilder(report, obj, side, px, py, false).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	/**
	 * Same two-step resize for a crosstab, with the builder's own growth flag fixed to false.
	 */
	public Vector resizeCrossTable(ActionManagerForService asv, Object report, Object obj, int side, double px, double py, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new ResizeCrosstableBuilder(report, obj,side, px, py, false).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Same two-step resize for a table. The results of both calls come back as one merged vector.
	 */
	public Vector resizeTable(ActionManagerForService asv, Object report, Object obj, int side, double px, double py, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new ResizeTableBuilder(report, obj,side, px, py, false).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Resizes a single table column to newWidth. Panel and table growth, wrapping and keeping the
	 * table are all left to the builder, so no separate growth step follows.
	 */
	public Vector resizeTableColumnWidth(ActionManagerForService asv, Object report, Object tableObj, int clmIndex, int newWidth, boolean increasePanel, boolean increaseTable, boolean wrap, boolean keepTable, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new ResizeTableClmWidthBuilder(report, tableObj, clmIndex, newWidth, increasePanel, increaseTable, wrap, keepTable).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Row counterpart of resizeTableColumnWidth. Growth is again delegated to the builder through
	 * its flags rather than to a second action.
	 */
	public Vector resizeTableRowHeight(ActionManagerForService asv, Object report, Object tableObj, int rowIndex, int newHeight, boolean increasePanel, boolean increaseTable, boolean wrap, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new ResizeTableRowHeightBuilder(report, tableObj, rowIndex, newHeight, increasePanel, increaseTable, wrap).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Same two-step resize for a tabula: the resize runs with its growth flag false, then
	 * container growth runs and its result is merged in.
	 */
	public Vector resizeTabula(ActionManagerForService asv, Object report, Object obj, int side, double px, double py, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new ResizeTabulaBuilder(report, obj, side, px, py, false).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		// Growth runs even when the resize produced no change. Whether anything grows is left to
		// the builder and the two flags.
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();		
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Drills a group into another data set, filtered by exp. ConditionException is rethrown, any
	 * other builder failure gives null.
	 */
	public Vector drillGroupToOther(ActionManagerForService asv, Object report, Object obj,	String srcDSName, String detailName, IExpression exp, IReportViewCenter viewCenter) throws ConditionException{
		Action action = null;
		Vector actions = new Vector();
		try {
			action = new DrillGroupToOtherActionBuilder(report, obj, srcDSName, detailName, exp).build();
		} catch (ConditionException e) {
			throw e;
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Overload without a filter expression, otherwise identical in error handling and execution.
	 */
	public Vector drillGroupToOther(ActionManagerForService asv, Object report, Object obj,	String srcDSName, String detailName, IReportViewCenter viewCenter) throws ConditionException{
		Action action = null;
		Vector actions = new Vector();
		try {
			action = new DrillGroupToOtherActionBuilder(report, obj, srcDSName, detailName).build();
		} catch (ConditionException e) {
			throw e;
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Drills a crosstab column or row into another data set. isCol selects the axis, index the
	 * position, cascadeMap and aggExp pass drill details, and exp the filter.
	 */
	public Vector drillCTColumnToOther(ActionManagerForService asv, Object report, Object ct, boolean isCol, int index, String filterDsName, String detailsDsName, String aggExp, Hashtable cascadeMap, IExpression exp, IReportViewCenter viewCenter) throws ConditionException{
		Action action = null;
		Vector actions = new Vector();
		try {
			action = new DrillCrosstabToOtherActionBuilder(report, ct, isCol, index, filterDsName, detailsDsName, aggExp, cascadeMap, exp).build();
		} catch (ConditionException e) {
			throw e;
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Same as the overload above, with appendMode also passed to the builder.
	 */
	public Vector drillCTColumnToOther(ActionManagerForService asv, Object report, Object ct, boolean isCol, int index, String filterDsName, String detailsDsName, String aggExp, Hashtable cascadeMap, IExpression exp, boolean appendMode, IReportViewCenter viewCenter) throws ConditionException{
		Action action = null;
		Vector actions = new Vector();
		try {
			action = new DrillCrosstabToOtherActionBuilder(report, ct, isCol, index, filterDsName, detailsDsName, aggExp, cascadeMap, exp, appendMode).build();
		} catch (ConditionException e) {
			throw e;
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Drills into detail across several data sets. dsNames, clmName and aggExps go to the builder
	 * together with the filter expression.
	 */
	public Vector drillToDetail(ActionManagerForService asv, Object report, Object obj, String[] dsNames, String[] clmName, String[] aggExps, IExpression exp, IReportViewCenter viewCenter) throws ConditionException{
		Action action = null;
		Vector actions = new Vector();
		try {
			action = new DrillToDetailActionBuilder(report, obj, dsNames, clmName, aggExps, exp).build();
		} catch (ConditionException e) {
			throw e;
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Pivots one group panel against another from the given side. Build failures are logged and
	 * turn into a null return.
	 */
	public Vector pivotGroups(ActionManagerForService asv, Object report, Object srcGroupPanel, Object destGroupPanel, int side, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new PivotGroupActionBuilder(report, srcGroupPanel, destGroupPanel, side).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Pivots the whole crosstab using the builder's two-argument form.
	 */
	public Vector pivotCT(ActionManagerForService asv, Object report, Object obj, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new PivotCrossTabActionBuilder(report, obj).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}

	/**
	 * Pivots the crosstab for the listed aggregation expressions along dimension dim, using the
	 * same builder with extra arguments.
	 */
	public Vector pivotCTColumns(ActionManagerForService asv, Object report, Object obj, String[] aggExps, int dim, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new PivotCrossTabActionBuilder(report, obj, aggExps, dim).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Swaps or moves table columns between two indexes. Unlike the other pivot methods, it runs
	 * through doAction.
	 */
	public Vector pivotTableColumns(ActionManagerForService asv, Object report, Object obj, int srcColIndex, int destColIndex, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new PivotTableActionBuilder(report, obj, srcColIndex, destColIndex).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Moves a table group relative to destGroup from the given side, using the pivot builder's
	 * five-argument form.
	 */
	public Vector moveTableGroup(ActionManagerForService asv, Object report, Object obj, Object srcGroup, Object destGroup, int side, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new PivotTableGroupActionBuilder(report, obj, srcGroup, destGroup, side).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Pivots two table groups using the same builder without a side argument.
	 */
	public Vector pivotTableGroups(ActionManagerForService asv, Object report, Object obj, Object srcGroup, Object destGroup, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new PivotTableGroupActionBuilder(report, obj, srcGroup, destGroup).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * obj must be a JetRptCTCrossTab, because it is cast before anything else. Its data set is
	 * read before conversion, for the title check afterwards.
	 */
	public Vector convertToChart(ActionManagerForService asv, Object report, Object obj, ChartDefinition chartDef, GroupInfo dim1Info, GroupInfo dim2Info, String aggExp, boolean keepLink, DisplayFieldInfo dfi, boolean keepTitle, IReportViewCenter viewCenter) throws ActionException{
		JetRptCTCrossTab ct = (JetRptCTCrossTab)obj;
		DataSet ds = ReportTools.getDataSet(ct);
		IExpression exp = null;
		Action action;		
		Vector actions = new Vector();
		// For browsable crosstabs, a reset filter with a null expression and a sort with no sort
		// container are queued ahead of the conversion, so they run first in the same call. These
		// two builds are outside the try, so their exceptions propagate.
		if(ReportTools.supportBrowseAction(ct)){
			action = new SetBrowserFilterActionBuilder(report, ct,viewCenter, exp).build();
			actions.add(action);
			action = new SetBrowserSortActionBuilder(report, ct,viewCenter, (JetRptSortContainer)null).build();
			actions.add(action);			
		}		
		try {
			action = new ConvertToChartActionBuilder(report, obj, chartDef, dim1Info, dim2Info, aggExp, keepLink).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		actions.add(action);
		// This local list shadows the inherited actionGroup, so a null from getActionGroup()
		// becomes an empty vector instead of being passed on.
		Vector actionGroup = getActionGroup();
		if(actionGroup == null) actionGroup = new Vector();
		Vector ret = doActionWithRstInfo(asv, actions, viewCenter,actionGroup);
		JetObject operatingComponent = null;
		ActionResultInfo rInfo;
		// Picks the first result whose operating component is a chart platform with operation code
		// 1. Each non-matching entry resets operatingComponent to null, so it stays null when no
		// entry matches.
		for(Iterator iter = ret.iterator(); iter.hasNext();){
			rInfo = (ActionResultInfo)iter.next();
			operatingComponent = rInfo.getOperatingComponent();
			if (operatingComponent instanceof JetRptChartPlatform && rInfo.getOperation() == 1) break;
			operatingComponent = null;
		}
		Vector vec = null;
		// The title is formatted only when a new chart was found, keepTitle is set and the data
		// set's resource type is 2. Its result info is merged into the conversion result.
		if(operatingComponent != null && keepTitle && ds.getDataResourceType() == 2){
			try {
				action = new FormatComponentTitleActionBuilder(report, operatingComponent, dfi).build();
			} catch (Exception e) {
				throw new ActionException(e);
			}
			vec = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
			for(int i = 0; i < vec.size(); i++){
				ActionTool.mergeResultInfo(ret, (ActionResultInfo)vec.get(i));
			}
			
		}
		
		return ret;
	}
	
	/**
	 * Mirror of convertToChart: obj must be a chart platform, and the result is scanned for a
	 * crosstab with operation code 1.
	 */
	public Vector convertToCorsstable(ActionManagerForService asv, Object report, Object obj, CrosstableInfo ctInfo, DisplayFieldInfo dfi, boolean keepTitle, IReportViewCenter viewCenter) throws ActionException {
		JetRptChartPlatform chart = (JetRptChartPlatform)obj;
		DataSet ds = ReportTools.getDataSet(chart);
		IExpression exp = null;
		Action action;
		Vector actions = new Vector();
		// As in convertToChart, browsable sources get their filter and sort reset before
		// conversion, in the same call.
		if(ReportTools.supportBrowseAction(chart)){
			action = new SetBrowserFilterActionBuilder(report, chart,viewCenter, exp).build();
			actions.add(action);
			action = new SetBrowserSortActionBuilder(report, chart,viewCenter, (JetRptSortContainer)null).build();
			actions.add(action);
		}				
		try {
			action = new ConvertToCTActionBuilder(report, obj, ctInfo).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		actions.add(action);
		Vector actionGroup = getActionGroup();
		if(actionGroup == null) actionGroup = new Vector();
		Vector ret = doActionWithRstInfo(asv, actions, viewCenter,actionGroup);
		JetObject operatingComponent = null;
		ActionResultInfo rInfo;
		for(Iterator iter = ret.iterator(); iter.hasNext();){
			rInfo = (ActionResultInfo)iter.next();
			operatingComponent = rInfo.getOperatingComponent();
			// Only a JetRptCTCrossTab with operation code 1 counts as the new component. Any other
			// entry is skipped and its reference cleared.
			if (operatingComponent instanceof JetRptCTCrossTab && rInfo.getOperation() == 1) break;
			operatingComponent = null;
		}
		Vector vec = null;
		// The title builder is given the found crosstab, not the original chart, so the title
		// lands on the converted object.
		if(operatingComponent != null && keepTitle && ds.getDataResourceType() == 2){
			try {
				action = new FormatComponentTitleActionBuilder(report, operatingComponent, dfi).build();
			} catch (Exception e) {
				throw new ActionException(e);
			}
			vec = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
			for(int i = 0; i < vec.size(); i++){
				ActionTool.mergeResultInfo(ret, (ActionResultInfo)vec.get(i));
			}
			
		}
		return ret;
		
	}
	
	/**
	 * Converts obj to a table from tableInfo. A build failure is logged and gives null, and the
	 * action runs through doAction.
	 */
	public Vector convertToTable(ActionManagerForService asv, Object report, Object obj, TableInfo tableInfo, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new ConvertToTableActionBuilder(report, obj, tableInfo).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * obj must be a chart platform, because its data set is taken after the format action is
	 * built.
	 */
	public Vector formatChart(ActionManagerForService asv, Object report, Object obj, TransferChartObjectInfo chartInfo, IExpressionInfo filterInfo, boolean bInvalidCacahe, IReportViewCenter viewCenter) throws ActionException{
		Action action = null;
		Vector actions = new Vector(2);
		try {
			action = new FormatChartObjectBuilder(report, obj, chartInfo).build();
			actions.add(action);
		} catch (Exception e) {
			throw new ActionException(e);
		}	
		DataSet ds = ReportTools.getDataSet((JetRptChartPlatform)obj);
		// With bInvalidCacahe set, a pre-filter action is appended only when filterInfo's
		// expression differs from the data set's current one, as decided by buildFilterActions.
		if(bInvalidCacahe)
			actions.addAll(buildFilterActions(ds, filterInfo));
		return doActionWithRstInfo(asv, actions,viewCenter ,actionGroup);
	}
	
	/**
	 * Inserts crosstab aggregations along the given dimension, then grows the containers. The
	 * growth result is merged into the insert result.
	 */
	public Vector insertCTAggregations(ActionManagerForService asv, Object report, Object obj, Vector aggInfos, int dimension, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new InsertCTAggregationsBuilder(report, obj, aggInfos, dimension).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		// The growth builder is unguarded, so its exceptions escape instead of producing null.
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
		
		
	}
	
	/**
	 * Column counterpart of insertCTAggregations, with the same insert-then-grow sequence and
	 * merged results.
	 */
	public Vector insertCTColumns(ActionManagerForService asv, Object report, Object obj, Vector aggInfos, int dimension, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new InsertCTColumnsBuilder(report, obj, aggInfos, dimension).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Row counterpart, again followed by container growth with the caller's two flags.
	 */
	public Vector insertCTRows(ActionManagerForService asv, Object report, Object obj, Vector aggInfos, int dimension, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new InsertCTRowsBuilder(report, obj, aggInfos, dimension).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Moves the aggregations at indexes to position dest. Unlike the column and row moves, it runs
	 * through doAction.
	 */
	public Vector moveCTAggregations(ActionManagerForService asv, Object report, Object obj, int[] indexes, int dest, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new MoveCTAggregationsBuilder(report, obj, indexes, dest).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Moves crosstab columns at indexes to dest and records result info under the action group.
	 */
	public Vector moveCTColumns(ActionManagerForService asv, Object report, Object obj, int[] indexes, int dest, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new MoveCTColumnsBuilder(report, obj, indexes, dest).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Moves crosstab rows at indexes to dest, the same way as moveCTColumns.
	 */
	public Vector moveCTRows(ActionManagerForService asv, Object report, Object obj, int[] indexes, int dest, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new MoveCTRowsBuilder(report, obj, indexes, dest).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Removes the aggregations at the given indexes. A build failure is logged and null returned.
	 */
	public Vector removeCTAggregations(ActionManagerForService asv, Object report, Object obj, int[] indexes, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new RemoveCTAggregationsBuilder(report, obj, indexes).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Removes crosstab columns at the given indexes.
	 */
	public Vector removeCTColumns(ActionManagerForService asv, Object report, Object obj, int[] indexes, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new RemoveCTColumnsBuilder(report, obj, indexes).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Removes crosstab rows at the given indexes.
	 */
	public Vector removeCTRows(ActionManagerForService asv, Object report, Object obj, int[] indexes, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new RemoveCTRowsBuilder(report, obj, indexes).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Replaces all aggregations from aggExpInfo. labelVisibles holds the per-entry label
	 * visibility passed to the builder, and the action runs through doAction.
	 */
	public Vector resetCTAggregations(ActionManagerForService asv, Object report, Object obj, Vector aggExpInfo, IntVector labelVisibles, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new ResetCTAggregationsBuilder(report, obj, aggExpInfo, labelVisibles).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Replaces the column definitions. labelVisibles is passed alongside, as in
	 * resetCTAggregations.
	 */
	public Vector resetCTColumns(ActionManagerForService asv, Object report, Object obj, Vector clmInfo, IntVector labelVisibles, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new ResetCTColumnsBuilder(report, obj, clmInfo, labelVisibles).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Replaces the row definitions in the same way.
	 */
	public Vector resetCTRows(ActionManagerForService asv, Object report, Object obj, Vector rowInfo, IntVector labelVisibles, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new ResetCTRowsBuilder(report, obj, rowInfo, labelVisibles).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Replaces the special aggregations from aggInfos with their label visibility.
	 */
	public Vector resetCTSpecialAggs(ActionManagerForService asv, Object report, Object obj, Vector aggInfos, IntVector labelVisibles, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new ResetCTSpecialAggsBuilder(report, obj, aggInfos, labelVisibles).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Sets the height of the aggregation field at pos in the given dimension, then grows the
	 * containers and merges both results.
	 */
	public Vector setCTAggFieldHeight(ActionManagerForService asv, Object report, Object obj, int dimension, int pos, int height, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new SetCTAggFieldHeightBuilder(report, obj, dimension, pos, height).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Width counterpart of setCTAggFieldHeight, with the same follow-up growth.
	 */
	public Vector setCTAggFieldWidth(ActionManagerForService asv, Object report, Object obj, int dimension, int pos, int width, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new SetCTAggFieldWidthBuilder(report, obj, dimension, pos, width).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}

	/**
	 * Sets the aggregation title height for a dimension. Container growth follows, and its info is
	 * merged.
	 */
	public Vector setCTAggTitleHeight(ActionManagerForService asv, Object report, Object obj, int dimension, int height, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new SetCTAggTitleHeightBuilder(report, obj, dimension, height).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Sets the aggregation title width for a dimension, then grows the containers.
	 */
	public Vector setCTAggTitleWidth(ActionManagerForService asv, Object report, Object obj, int dimension, int width, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new SetCTAggTitleWidthBuilder(report, obj, dimension, width).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Sets the height of the column-header field at index, followed by container growth.
	 */
	public Vector setCTClmHeaderDBFieldHeight(ActionManagerForService asv, Object report, Object obj, int index, int height, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new SetCTClmheaderDBFieldHeightBuilder(report, obj, index, height).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Sets the width of the row-header field at index, followed by container growth.
	 */
	public Vector setCTRowHeaderDBFieldWidth(ActionManagerForService asv, Object report, Object obj, int index, int width, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new SetCTRowHeaderDBFieldWidthBuilder(report, obj, index, width).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Appends a column to the tabula through doAction. A build failure is logged and null
	 * returned.
	 */
	public Vector appendTabulaColumn(ActionManagerForService asv, Object report, Object obj, IReportViewCenter viewCenter){
		Action action = null;
		try {
				action = new AppendTabulaColumnBuilder(report, obj).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Appends a row to the tabula the same way.
	 */
	public Vector appendTabulaRow(ActionManagerForService asv, Object report, Object obj, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new AppendTabulaRowBuilder(report, obj).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * increaseTable goes to the cell-height builder, while increasePanel and increaseContainer go
	 * to the separate growth step that runs afterwards.
	 */
	public Vector changeTabulaCellHeight(ActionManagerForService asv, Object report, Object obj, int rowIndex, int height, boolean increaseTable, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new ChangeTabulaCellHeightBuilder(report, obj, rowIndex, height, increaseTable).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Width counterpart of changeTabulaCellHeight, with the same split of the growth flags between
	 * the two actions.
	 */
	public Vector changeTabulaCellWidth(ActionManagerForService asv, Object report, Object obj,int columnIndex, int width, boolean increaseTable, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new ChangeTabulaCellWidthBuilder(report, obj, columnIndex, width, increaseTable).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, obj, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Sets the tabula's total height with no follow-up container growth.
	 */
	public Vector changeTabulaTotalHeight(ActionManagerForService asv, Object report, Object obj, int height, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new ChangeTabulaTotalHeightBuider(report, obj, height).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Sets the tabula's total width with no follow-up container growth.
	 */
	public Vector changeTabulaTotalWidth(ActionManagerForService asv, Object report, Object obj, int width, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new ChangeTabulaTotalWidthBuilder(report, obj, width).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Deletes the tabula column at index, running through doAction.
	 */
	public Vector deleteTabulaColumn(ActionManagerForService asv, Object report, Object dataContainer, int index, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new DeleteTabulaColumnBuilder(report, dataContainer, index).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Deletes several columns, whose positions are given as an IntVector.
	 */
	public Vector deleteTabulaColumnGroup(ActionManagerForService asv, Object report, Object dataContainer, IntVector index, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new DeleteTabulaColumnGroupBuilder(report, dataContainer, index).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Deletes the tabula row at index.
	 */
	public Vector deleteTabulaRow(ActionManagerForService asv, Object report, Object dataContainer, int index, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new DeleteTabulaRowBuilder(report, dataContainer, index).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Deletes several rows, whose positions are given as an IntVector.
	 */
	public Vector deleteTabulaRowGroup(ActionManagerForService asv, Object report, Object dataContainer, IntVector index, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new DeleteTabulaRowGroupBuilder(report, dataContainer, index).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Inserts a tabula column of the given width at index.
	 */
	public Vector insertTabulaColumn(ActionManagerForService asv, Object report, Object dataContainer, int index, int width, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new InsertTabulaColumnBuilder(report, dataContainer, index, width).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Inserts a tabula row of the given height at index.
	 */
	public Vector insertTabulaRow(ActionManagerForService asv, Object report, Object dataContainer, int index, int height, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new InsertTabulaRowBuilder(report, dataContainer, index, height).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * selectedCordinate holds the selected cell coordinates, and bRowMerge picks the merge
	 * direction. Unlike most tabula edits, this records result info under the action group.
	 */
	public Vector mergeTabulaCells(ActionManagerForService asv, Object report, Object tabula, IntVector selectedCordinate, boolean bRowMerge, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new MergeTabulaCellsBuilder(report, tabula, selectedCordinate, bRowMerge).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Moves a column group next to refColumn.
	 */
	public Vector moveTabulaColumnGroup(ActionManagerForService asv, Object report, Object tabula, Object columnGroup, Object refColumn, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new MoveTabulaColumnGroupBuilder(report, tabula, columnGroup, refColumn).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Moves a row group next to refRow.
	 */
	public Vector moveTabulaRowGroup(ActionManagerForService asv, Object report, Object tabula, Object rowGroup, Object refRow, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new MoveTabulaRowGroupBuilder(report, tabula, rowGroup, refRow).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Sets horizontal and vertical border spacing in one action.
	 */
	public Vector setTabulaBorderSpacing(ActionManagerForService asv, Object report, Object tabula, int horizontalSpacing, int verticalSpacing, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new SetTabulaBorderSpacingBuilder(report, tabula, horizontalSpacing, verticalSpacing).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Sets the grid width of one tabula column.
	 */
	public Vector setTabulaColumnGridWidth(ActionManagerForService asv, Object report, Object tabula, int column, int width, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new SetTabulaClmGridWidthBuilder(report, tabula, column, width).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Sets the grid height of one tabula row.
	 */
	public Vector setTabulaRowGridHeight(ActionManagerForService asv, Object report, Object tabula, int row, int height, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new SetTabulaRowGridHeightBuilder(report, tabula, row, height).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Splits a cell, then grows containers only if the tabula itself got larger. When it got wider
	 * and both increasePanel and increaseTable are set, tabulars in the sibling page panels and
	 * the report body are widened as well.
	 */
	public Vector splitTabulaCell(ActionManagerForService asv, Object report, Object tabula, int rowIndex, int rowSplitNum, int columnIndex, boolean autoResetPanel, boolean increasePanel, boolean increaseTable, IReportViewCenter viewCenter){
		
		Action action = null;
		Vector result,ret;		
		
		// The size is taken before the split so it can be compared afterwards. tabula must be a
		// JRObjectTemplate, or the cast fails before any builder runs.
		int oriContainerWidth = ((JRObjectTemplate) tabula).width.getUnit();
		int oriContainerHeight = ((JRObjectTemplate) tabula).height.getUnit();
		
		try {
		    action =new SplitTabulaBuilder(report, tabula, rowIndex, rowSplitNum, columnIndex).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}			
		result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		
			/**autoSetPanel **/
			boolean containerWidthDirty =false;
			boolean containerHeightDirty =false;
			
			int curContainerWidth = ((JRObjectTemplate) tabula).width.getUnit();
			int curContainerHeight = ((JRObjectTemplate) tabula).height.getUnit();
			// Only growth counts: a change from 200 to 260 marks the width dirty, while a change
			// from 200 to 180 does not. Shrinking therefore never triggers container growth.
			if(curContainerWidth-oriContainerWidth>0) containerWidthDirty =true;
			if(curContainerHeight-oriContainerHeight>0) containerHeightDirty =true;
			
			// With autoResetPanel off, or nothing grown, the split result is returned unchanged.
			if(autoResetPanel && (containerWidthDirty||containerHeightDirty)){
				// The growth flags here are autoResetPanel and increasePanel, not increasePanel
				// and increaseContainer as at the other call sites.
				action = new IncreaseContainerActionBuilder(report, tabula, autoResetPanel,increasePanel).build();
				ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
				for(int i = 0; i < ret.size(); i++)
					ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
				
				// Only width growth leads on to widening the other panels. Height growth alone
				// stops after the container step.
				if (increasePanel && increaseTable && containerWidthDirty) {
					Vector actions = new Vector();					
				    JetRptPagePanel pm = ObjectLogicFactory.getPageLogic().getPage((JetRptObject) tabula);
					// section page panels are skipped
				    if (pm != null && !(pm instanceof JetRptSectionPagePanel)) {
						Vector vec = pm.getChildren();
						// The tabula's parent is compared against each panel, so the panel holding
						// the tabula is never widened by this loop.
						JetObject table = (JetObject) ((JetObject) tabula).getParent();						
						for (Iterator it = vec.iterator(); it.hasNext();) {
							Object data = it.next();
							// Only direct page header and footer children of the page are visited.
							// In each, the first tabular child, if any, is widened to fit.
							if (data instanceof JetRptPageHeaderPanel&& data != table) {
								JetRptTabular fth = findTabular((JetRptPageHeaderPanel) data);
								actions.addAll(buildTabularResizeActions((JetRptReport)report,fth,(JetRptPageHeaderPanel)data));
							} else if (data instanceof JetRptPageFooterPanel&& data != table) {
								JetRptTabular fth = findTabular((JetRptPageFooterPanel) data);
								actions.addAll(buildTabularResizeActions((JetRptReport)report,fth,(JetRptPageFooterPanel)data));
							}
						}
						// The report body is handled after the headers and footers, and only when
						// it is not the tabula's own parent.
						JetRptReportBody rp = ((JetRptReport) report).getRptBody();
						if (rp != table) {
							JetRptTabular ft = findTabular(rp);
							actions.addAll(buildTabularResizeActions((JetRptReport)report,ft,rp));
						}
					}
					// All widening actions run in one call. If the page was null or a section page
					// panel, an empty vector is still executed.
					Vector vecTemp = doActionWithRstInfo(asv, actions,viewCenter,actionGroup);
					for (int num = 0; num < vecTemp.size(); num++) {
						ActionTool.mergeResultInfo(result,(ActionResultInfo) vecTemp.get(num));
					}
				}
			}
		
		return result;
	}
	
	/**
	 * Same as the other splitTabulaCell overload, but the split is given as x and y ratio arrays
	 * instead of a split count and column index. The growth and panel-widening logic is identical.
	 */
	public Vector splitTabulaCell(ActionManagerForService asv, Object report, Object tabula, int rowIndex, double[] xRation, double[] yRation, boolean autoResetPanel, boolean increasePanel, boolean increaseTable, IReportViewCenter viewCenter){
		Action action = null;
		Vector result,ret;		
		
		// Sizes are recorded before the split so that only growth, not shrinking, triggers the
		// steps below.
		int oriContainerWidth = ((JRObjectTemplate) tabula).width.getUnit();
		int oriContainerHeight = ((JRObjectTemplate) tabula).height.getUnit();
		
		try {
		    action =new SplitTabulaBuilder(report, tabula, rowIndex, xRation, yRation).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		
		result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		
			/**autoSetPanel **/
			boolean containerWidthDirty =false;
			boolean containerHeightDirty =false;
			
			int curContainerWidth = ((JRObjectTemplate) tabula).width.getUnit();
			int curContainerHeight = ((JRObjectTemplate) tabula).height.getUnit();
			if(curContainerWidth-oriContainerWidth>0) containerWidthDirty =true;
			if(curContainerHeight-oriContainerHeight>0) containerHeightDirty =true;
			
			if(autoResetPanel && (containerWidthDirty||containerHeightDirty)){
				// As in the other overload, the growth flags passed are autoResetPanel and
				// increasePanel.
				action = new IncreaseContainerActionBuilder(report, tabula, autoResetPanel,increasePanel).build();
				ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
				for(int i = 0; i < ret.size(); i++)
					ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
				
				if (increasePanel && increaseTable && containerWidthDirty) {
					Vector actions = new Vector();					
				    // The page of the tabula is found through the page logic. A null page or a
				    // section page panel leaves the widening list empty.
				    JetRptPagePanel pm = ObjectLogicFactory.getPageLogic().getPage((JetRptObject) tabula);
					// section page panels are skipped
				    if (pm != null && !(pm instanceof JetRptSectionPagePanel)) {
						Vector vec = pm.getChildren();
						JetObject table = (JetObject) ((JetObject) tabula).getParent();						
						for (Iterator it = vec.iterator(); it.hasNext();) {
							Object data = it.next();
							if (data instanceof JetRptPageHeaderPanel&& data != table) {
								JetRptTabular fth = findTabular((JetRptPageHeaderPanel) data);
								actions.addAll(buildTabularResizeActions((JetRptReport)report,fth,(JetRptPageHeaderPanel)data));
							} else if (data instanceof JetRptPageFooterPanel&& data != table) {
								JetRptTabular fth = findTabular((JetRptPageFooterPanel) data);
								actions.addAll(buildTabularResizeActions((JetRptReport)report,fth,(JetRptPageFooterPanel)data));
							}
						}
						// The report body is checked last and skipped when it is the tabula's
						// parent.
						JetRptReportBody rp = ((JetRptReport) report).getRptBody();
						if (rp != table) {
							JetRptTabular ft = findTabular(rp);
							actions.addAll(buildTabularResizeActions((JetRptReport)report,ft,rp));
						}
					}
					Vector vecTemp = doActionWithRstInfo(asv, actions,viewCenter,actionGroup);
					for (int num = 0; num < vecTemp.size(); num++) {
						ActionTool.mergeResultInfo(result,(ActionResultInfo) vecTemp.get(num));
					}
				}
			}
		return result;
		
	}
	
	// Widens the tabular to the inner width of its container when that is larger.
	private Vector buildTabularResizeActions(JetRptReport report,JetRptTabular ft,JetRptDataContainer fc){
		Vector action=new Vector();
		if(ft==null) return action;
		// Example: a container 600 wide with left and right borders of 10 has 580 inside. A
		// tabular at x 20 and 480 wide needs 500, so the ratio is 1.16 and a resize from side 1 by
		// 1.16 across and 1.0 down is queued. A ratio of 1.0 or less queues nothing.
		double ratio = (double)(fc.width.getUnit()-fc.leftBorderWidth.getUnit()-fc.rightBorderWidth.getUnit()) /(ft.x.getUnit() + ft.width.getUnit());
		if(ratio>1.0) action.add(new ResizeTabulaBuilder(report, ft, 1, ratio, 1.0,false).build());
		return action;
	}
	
	/**
	 * Returns the first JetRptTabular among the direct children in child order, or null when there
	 * is none. Grandchildren are not searched.
	 */
	private JetRptTabular findTabular(JetObject job) {
		Vector<?> vec = job.getChildren();
		for (Iterator<?> it = vec.iterator(); it.hasNext();) {
			Object data = it.next();
			if (data instanceof JetRptTabular) {
				return (JetRptTabular) data;
			}
		}
		return null;
	}
	
	/**
	 * The table object is passed to the builder as both table and group target. needTotal and
	 * totalPos control the total row.
	 */
	public Vector addTableGroup(ActionManagerForService asv, Object report, Object tableObj, String onRow, String onCol, boolean needTotal, int totalPos, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new AddTableGroupBuilder(report, tableObj, tableObj, onRow, onCol, needTotal, totalPos).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Groups under the given groupObj instead of the table itself, with no total options. Unlike
	 * the other overload, this runs through doAction.
	 */
	public Vector addTableGroup(ActionManagerForService asv, Object report, Object tableObj, Object groupObj, String onRow, String onCol, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new AddTableGroupBuilder(report, tableObj, groupObj, onRow, onCol).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Hides a single column through doAction.
	 */
	public Vector hideTableColumn(ActionManagerForService asv, Object report, Object tableObj, int column, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new HideTableColumnBuilder(report, tableObj, column).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Overload for several columns. It uses a different builder and records result info under the
	 * action group.
	 */
	public Vector hideTableColumn(ActionManagerForService asv, Object report, Object tableObj, int[] columns, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new HideTableColumnsBuilder(report, tableObj, columns).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Inserts one empty column relative to relIndex. relationType gives the side, and the final
	 * true is a fixed builder flag.
	 */
	public Vector insertTableColumn(ActionManagerForService asv, Object report, Object tableObj, int relIndex, int relationType, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new InsertTableClmBuilder(report, tableObj, relIndex, relationType, true).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * tableObj must be a JetRptNewTable. Each new column gets the table's default width, and
	 * columns are added relative to relIndex before the containers grow.
	 */
	public Vector insertTableColumnsWithData(ActionManagerForService asv, Object report, Object tableObj, int relIndex, int relationType, Vector fields, Vector labels, final int highLightSettings, boolean isAuotResetPageWidth, boolean isAuotSetPanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		Vector actions = new Vector();
		int width = ((JetRptNewTable)tableObj).getDefaultColumnWidth();
		// A null or empty field list is replaced by one null field and one null label, so exactly
		// one blank column is inserted.
		if(fields == null || fields.size() == 0){
			fields = new Vector();
			fields.add(null);
			labels = new Vector();
			labels.add(null);
		}
		// Fields are inserted from last to first, all against the same reference index relIndex
		// and direction relationType.
		for(int i = fields.size() - 1; i >= 0; i--){
			try {
				TableColumnParamsInfo paramInfo = new TableColumnParamsInfo((JetRptReport)report, (JetRptNewTable)tableObj);
				// Page-width reset and panel growth are switched off per column, and
				// isAuotResetPageWidth only controls whether the table widens. Panel growth
				// happens once afterwards.
				paramInfo.setAuotResetPageType(false);
				paramInfo.setColumnType(highLightSettings);
				paramInfo.setColumnwidth(width);
				paramInfo.setDirection(relationType);
				paramInfo.setField(fields.get(i));
				paramInfo.setIncreasePanel(false);
				paramInfo.setIncreaseTable(isAuotResetPageWidth);
				// labels must have at least as many entries as fields. A shorter or null list
				// fails here, and the failure is logged with null returned before anything runs.
				paramInfo.setLabel(labels.get(i));
				paramInfo.setRefColumnIndex(relIndex);
			    action =new InsertTableClmBuilder(paramInfo).build();
			    actions.add(action);
			} catch (Exception e) {
				JRLog.trace(5, e);
				return null;
			}
		}		
		// All column inserts run in one call, and then the growth step uses isAuotSetPanel and
		// increaseContainer.
		Vector result = doActionWithRstInfo(asv, actions, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, tableObj, isAuotSetPanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
		
		
	}
	
	/**
	 * Report and table are read from info, both for the group insert and for the container growth
	 * after it.
	 */
	public Vector insertTableGroup(ActionManagerForService asv, TableGroupParamsInfo info, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action = new InsertTableGroupBuilder(info).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(info.getReport(), info.getTable(), increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Inserts a table row relative to relIndex. relationType and direction are passed through to
	 * the builder.
	 */
	public Vector insertTableRow(ActionManagerForService asv, Object report, Object tableObj, int relIndex, int relationType, int direction, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new InsertTableRowBuilder(report, tableObj, relIndex, relationType, direction).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * cellInfos describes the cells to merge, and execution records result info.
	 */
	public Vector mergeTableCells(ActionManagerForService asv, Object report, Object tableObj, Vector cellInfos, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new MergeTableCellsBuilder(report, tableObj, cellInfos).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Moves columns clms next to relClmIndex, with relationType giving the side.
	 */
	public Vector moveTableColumns(ActionManagerForService asv, Object report, Object tableObj, int[] clms, int relClmIndex, int relationType, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new MoveTableColumnsBuilder(report, tableObj, clms, relClmIndex, relationType).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Removes the listed table columns.
	 */
	public Vector removeTableColumns(ActionManagerForService asv, Object report, Object tableObj, int[] clms, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new RemoveTableColumnsBuilder(report, tableObj, clms).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Removes the group owning groupCell from the given side.
	 */
	public Vector removeTableGroup(ActionManagerForService asv, Object report, Object tableObj, Object groupCell, int side, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new RemoveTableGroupBuilder(report, tableObj, groupCell, side).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Removes the listed table rows through doAction.
	 */
	public Vector removeTableRows(ActionManagerForService asv, Object report, Object tableObj, int[] rows, IReportViewCenter viewCenter){
		Action action = null;
		try {
			action =new RemoveTableRowsBuilder(report, tableObj, rows).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Gives each listed column the same width.
	 */
	public Vector setTableColumnsWidth(ActionManagerForService asv, Object report, Object tableObj, int[] clms, int width, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new SetTableClmsWidthBuilder(report, tableObj, clms, width).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * A build failure is logged and null returned. Once built, container growth with panel growth
	 * on and container growth off always follows.
	 */
	public Vector setTableHorizontal(ActionManagerForService asv, Object report, Object tableObj, boolean horizontal, IReportViewCenter viewCenter){
		Action action = null;
		Vector action_v = new Vector(0);
		try {
			action = new SetTableHorizontalBuilder(report, tableObj, horizontal).build();
			action_v.add(action);
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		// Local fallback to an empty vector when getActionGroup() is null, shared by both calls
		// below.
		Vector actionGroup = getActionGroup();
		if(actionGroup == null) actionGroup = new Vector();
		Vector ret = doActionWithRstInfo(asv, action_v, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, tableObj, true, false).build();
		Vector vec = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(Iterator iter = vec.iterator(); iter.hasNext();){
			ActionTool.mergeResultInfo(ret, (ActionResultInfo)iter.next());
		}
		return ret;
	}
	
	/**
	 * Gives each listed row the same height.
	 */
	public Vector setTableRowsHeight(ActionManagerForService asv, Object report, Object tableObj, int[] rows, int height, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new SetTableRowsHeightBuilder(report, tableObj, rows, height).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Shows one hidden column at newIndex through doAction.
	 */
	public Vector showTableColumn(ActionManagerForService asv, Object report, Object tableObj, int newIndex, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new ShowTableColumnBuilder(report, tableObj, newIndex).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}
	
	/**
	 * Overload for several columns, recording result info under the action group.
	 */
	public Vector showTableColumn(ActionManagerForService asv, Object report, Object tableObj, int[] newIndex, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new ShowTableColumnsBuilder(report, tableObj, newIndex).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Unmerges the given cell through doAction.
	 */
	public Vector unmergeTableCell(ActionManagerForService asv, Object report, Object tableObj, Object cellObj, IReportViewCenter viewCenter){
		Action action = null;
		try {
		    action =new UnMergeTableBuilder(report, tableObj, cellObj).build();
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doAction(asv, action, viewCenter);
	}

	/**
	 * Moves obj to newIndex in the stacking order. Build failures become ActionException.
	 */
	public Vector changeZOrder(ActionManagerForService asv, Object report, Object obj, int newIndex, IReportViewCenter viewCenter) throws ActionException{
		Action action = null;
		try {
			action = new ChangeZOrderBuilder(report, obj, newIndex).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action,viewCenter ,actionGroup);
	}
	
	/**
	 * Replaces obj's conditional formats with those in cfms.
	 */
	public Vector replaceConditionalFormatting(ActionManagerForService asv, Object report, Object obj, Vector cfms, IReportViewCenter viewCenter) throws ActionException{
		Action action = null;
		try {
			action = new ChangeConditionalFormattingBuilder(report, obj, cfms).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action,viewCenter ,actionGroup);
	}
	
	/**
	 * Turns the given group column back into a detail column. updateMeasure is passed through to
	 * the builder.
	 */
	public Vector convertGCToDC(ActionManagerForService asv, Object report, Object tableObj, JetRptTableGroupColumn index, boolean updateMeasure,
			IReportViewCenter viewCenter) throws ActionException{
		Action action = null;
		try {
			action = new ConvertTableGroupColumnToDetailColumnBuilder(report, tableObj, index, updateMeasure).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action,viewCenter ,actionGroup);
	}
	
	/**
	 * Turns a detail column into a group column at pos. updateMeasure is passed through.
	 */
	public Vector convertDCToGC(ActionManagerForService asv, Object report, Object tableObj, JetRptTableDetailColumn index, int pos, boolean updateMeasure,
			IReportViewCenter viewCenter) throws ActionException{
		Action action = null;
		try {
			action = new ConvertTableDetailColumnToGroupColumnBuilder(report, tableObj, index, pos, updateMeasure).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action,viewCenter ,actionGroup);
	}
	
	/**
	 * Applies the group part of tableInfo to the table.
	 */
	public Vector formatTableGroup(ActionManagerForService asv, Object report, Object tableObj, TableInfo tableInfo, IReportViewCenter viewCenter)throws ActionException{
		Action action = null;
		try {
			action = new FormatTableGroupBuilder(report, tableObj, tableInfo).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action,viewCenter ,actionGroup);
	}
		
	/**
	 * tableObj must be a JetRptNewTable. The listed group headers are made vertical.
	 */
	public Vector changeTableGHToVertical(ActionManagerForService asv, Object report, Object tableObj, JetRptTableGroupHeader[] groupHeaders, IReportViewCenter viewCenter)throws ActionException{
		Action action = null;
		try {
			action = new ChangeTableGroupHeaderToVerticalBuilder(report, (JetRptNewTable)tableObj, groupHeaders).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action,viewCenter ,actionGroup);
	}
	
	/**
	 * tableObj must be a JetRptNewTable. The listed group columns are made horizontal.
	 */
	public Vector changeTableGCToHorizontal(ActionManagerForService asv, Object report, Object tableObj, JetRptTableGroupColumn[] columns, IReportViewCenter viewCenter)throws ActionException{
		Action action = null;
		try {
			action = new ChangeTableGroupColumnToHorizontalBuilder(report, (JetRptNewTable)tableObj, columns).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action,viewCenter ,actionGroup);
	}
	
	/**
	 * Applies aggregation agg to the detail column at index.
	 */
	public Vector aggragateOnTableDC(ActionManagerForService asv, Object report, Object tableObj, int index, Object agg, IReportViewCenter viewCenter)throws ActionException{
		Action action = null;
		try {
			action = new AggregateOnTableDCActionBuilder(report, tableObj, index, agg).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action,viewCenter ,actionGroup);
	}
	
	/**
	 * Queues, in order, an optional title update, the format itself and an optional pre-filter
	 * change, and runs them in one call. Panel growth runs in a second call when resizePanel is
	 * set.
	 */
	public Vector formatTable(ActionManagerForService asv, Object report, Object tableObj, TableInfo tableInfo, DisplayFieldInfo dfi, boolean updateTitle, IExpressionInfo expressionInfo, boolean invalidCache, boolean resizePanel, IReportViewCenter viewCenter)throws ActionException{
		JetRptNewTable table = (JetRptNewTable)tableObj;
		DataSet ds = ReportTools.getDataSet(table);
		Vector actions = new Vector();				
		Action action = null;
		Vector ret;
		// The title is refreshed only when updateTitle is set and the data set's resource type is
		// 2. It is queued before the format action.
		if(updateTitle && ds.getDataResourceType() == 2){
			try {
				action = new FormatComponentTitleActionBuilder(report, table, dfi).build();
			} catch (Exception e) {
				throw new ActionException(e);
			}
			actions.add(action);
		}
		try {
			// The final false is a fixed builder flag for this format action.
			action = new FormatTableBuilder(report, table, tableInfo, false).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		actions.add(action);		
		// With invalidCache set, a pre-filter action is added only when the expression actually
		// differs.
		if(invalidCache)
			actions.addAll(buildFilterActions(ds, expressionInfo));
		Vector actionGroup = getActionGroup();
		if(actionGroup == null) actionGroup = new Vector();
		ret = doActionWithRstInfo(asv, actions,viewCenter ,actionGroup);
		// Growth passes resizePanel as the panel flag and false for the container. Its result info
		// is merged into the format result.
		if(resizePanel){
			try {
				action = new IncreaseContainerActionBuilder(report, table, resizePanel, false).build();
			} catch (Exception e) {
				throw new ActionException(e);
			}			
			Vector vec = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
			for(Iterator iter = vec.iterator(); iter.hasNext();){
				ActionTool.mergeResultInfo(ret, (ActionResultInfo)iter.next());
			}
		}
		return ret;
	}
	
	/**
	 * Same queue as formatTable, title then format then pre-filter, for a crosstab, but with no
	 * panel growth step.
	 */
	public Vector formatCrosstab(ActionManagerForService asv, Object report, Object tableObj, CrosstableInfo crosstableInfo, DisplayFieldInfo dfi, boolean updateTitle, IExpressionInfo expressionInfo, boolean invalidCache, IReportViewCenter viewCenter)throws ActionException{
		JetRptCTCrossTab ctCross = (JetRptCTCrossTab)tableObj;
		DataSet ds = ReportTools.getDataSet(ctCross);
		Vector actions = new Vector();
		Action action = null;
		if(updateTitle && ds.getDataResourceType() == 2){
			try {
				action = new FormatComponentTitleActionBuilder(report, ctCross, dfi).build();
			} catch (Exception e) {
				throw new ActionException(e);
			}
			actions.add(action);
		}
		try {
			action = new FormatCrossTableActionBuilder(report, ctCross, crosstableInfo).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		actions.add(action);
		if(invalidCache)
			actions.addAll(buildFilterActions(ds, expressionInfo));
		return doActionWithRstInfo(asv, actions,viewCenter ,actionGroup);
	}
	
	// Builds a pre-filter action for the data set when its current pre-filter differs from the given one.
	private Vector buildFilterActions(DataSet ds, IExpressionInfo ei) throws ActionException{
		Vector actions = new Vector();
		Action action = null;		
		IExpression exp1 = null;
		try {
			// The current pre-filter is read with false as its argument. A ConditionException from
			// reading it becomes ActionException.
			exp1 = ds.getPreIExpression(false);
		} catch (ConditionException e) {
			throw new ActionException(e);
		}
		// A null ei counts as a null expression. Example: current null and new null gives no
		// action, while current null and new non-null gives one action built from ds and ei.
		if(!isSameExpression(exp1, ei == null ? null : ei.getIExp())){
			try {
				action = new SetDataSetFilterActionBuilder(ds, ei, true).build();
			} catch (ConditionException e) {
				throw new ActionException(e);
			}
			actions.add(action);
		}
		return actions;
	}
	
	private boolean isSameExpression(IExpression exp1, IExpression exp2){
		// True when both are null, or when both are non-null and exp1.equals(exp2). Exactly one
		// null always counts as different.
		return (exp1 != null && exp2 != null && exp1.equals(exp2)) || (exp1 == null && exp2 == null);			
	}
	
	/**
	 * Sets the current value of the group panel from the given list, with the view center passed
	 * to the builder.
	 */
	public Vector setCurrentValue(ActionManagerForService asv, Object report, Object srcGroupPanel, List value, IReportViewCenter viewCenter)throws ActionException{
		Action action = null;
		try {
			action = new SetCurrentValueActionBuilder(report, srcGroupPanel, value,viewCenter).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Edits link-to-report settings for the objects in vecLinkInfo. All parameter vectors,
	 * strings, mode and title flag go to the builder unchanged.
	 */
	public Vector editLinkToReportProperties(ActionManagerForService asv, Object report, Vector vecLinkInfo, String reportName, String viewName,
			Vector vecValueStr, Vector vecParamInfo, String freePartStr, boolean bUpdateTitle, int mode, String synParams, IReportViewCenter viewCenter)throws ActionException {
		Action action = null;
		try {
			action = new EditObjectLinkPropActionBuilder(report, vecLinkInfo, reportName, viewName, vecValueStr, vecParamInfo,
					freePartStr, bUpdateTitle, mode, synParams).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Overload that also passes invalidCache to the builder. ConditionException passes through,
	 * while other build failures give null.
	 */
	public Vector setDataContainerFilter(ActionManagerForService asv, Object report, Object obj, Object dataSet, boolean invalidCache, IReportViewCenter viewCenter) throws ConditionException {
		Action action = null;
		try {
			action = new SetDataContainerFilterActionBuilder(report, obj, dataSet, invalidCache).build();
		} catch (ConditionException e) {
			throw e;
		} catch (Exception e) {
			JRLog.trace(5, e);
			return null;
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Navigates pages. navigateType and selectedPage are passed to the builder with the view
	 * center.
	 */
	public Vector doNavigate(ActionManagerForService asv, Object report, int navigateType, int selectedPage, IReportViewCenter viewCenter)throws ActionException {
		Action action = null;
		try {
			action =new NavigationActionBuilder(report, navigateType, selectedPage, viewCenter).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * report must be a JetRptReport. The selected values and map are applied to the filter
	 * control, and all failures become ActionException.
	 */
	public Vector onScreenFilter(ActionManagerForService asv, Object report, JetRptFilterControl filterCtrl, List selectedValue, Map map, IReportViewCenter viewCenter)throws ActionException{
		Action action = null;
		try {
			action = new ChangeFilterCtrlValueActionBuilder((JetRptReport)report, filterCtrl, selectedValue, map,viewCenter).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Clears the filter control's selection, with report cast to JetRptReport.
	 */
	public Vector clearFilterCtrlSelection(ActionManagerForService asv, Object report, JetRptFilterControl filterCtrl, IReportViewCenter viewCenter) throws ActionException{
		Action action = null;
		try {
			action = new ClearFilterCtrlSelectionActionBuilder((JetRptReport)report, filterCtrl,viewCenter).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * Changes the column a filter control uses, as described by filterCtrlInfo.
	 */
	public Vector changeFilterCtrlColumn(ActionManagerForService asv, Object report, JetRptFilterControl filterCtrl,FilterControlInfo filterCtrlInfo, IReportViewCenter viewCenter) throws ActionException{
		Action action=null;
		try{
			action = new ChangeFilterCtrlColumnActionBuilder((JetRptReport)report, filterCtrl, filterCtrlInfo,viewCenter).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(asv, action, viewCenter,actionGroup);
	}
	
	/**
	 * navigation must be a JetRptNavigation. Unlike the other resize methods, a resize build
	 * failure throws ActionException instead of returning null, while container growth still
	 * follows.
	 */
	public Vector resizeNavigation(ActionManagerForService asv, Object report, Object navigation, int side, double px, double py, boolean increasePanel, boolean increaseContainer, IReportViewCenter viewCenter) throws ActionException{
		Action action = null;
		try{
			action = new ResizeNavigationCtrlBuilder(report, (JetRptNavigation)navigation, side, px, py, false).build();
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector result = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		action = new IncreaseContainerActionBuilder(report, navigation, increasePanel, increaseContainer).build();
		Vector ret = doActionWithRstInfo(asv, action, viewCenter,actionGroup);
		for(int i = 0; i < ret.size(); i++)
			ActionTool.mergeResultInfo(result, (ActionResultInfo)ret.get(i));
		return result;
	}
	
	/**
	 * Runs no action. It only wraps each component in an ActionResultInfo so callers get a result
	 * vector of the usual type, and any element that is not a JetObject fails the cast.
	 */
	public Vector sliderFilter(List components){
		Vector actions = new Vector();
		for(Iterator it=components.listIterator();it.hasNext();){
			JetObject object = (JetObject)it.next();
			ActionResultInfo info = new ActionResultInfo(object);
			actions.add(info);
		}
		return actions;
	}
	
	public Vector formatGMap(ActionManagerForService asv, Object report,
			Object tableObj, GMapInfo gmapInfo, IExpressionInfo expressionInfo,
			boolean invalidCache, boolean resizePanel, IReportViewCenter viewCenter)
			throws ActionException {
		// tableObj must be a JetRptGMap. Its data set is read before building, for the optional
		// pre-filter check.
		JetRptGMap gMap = (JetRptGMap)tableObj;
		DataSet ds = ReportTools.getDataSet(gMap);
		Vector actions = new Vector();
		Action action = null;
		Vector ret;
		/** Add format action **/
		try {
			// report is cast to IReport for this builder. The format action goes first in the
			// queue.
			action = new FormatGMapObjectBuilder((IReport)report, gMap, gmapInfo).build();
		} catch (Exception e) {
			throw new ActionException(e);
		}
		actions.add(action);

		/** Add release old cache action **/
		if (invalidCache)
			actions.addAll(buildFilterActions(ds, expressionInfo));

		/** Execute all the actions **/
		Vector actionGroup = getActionGroup();
		if (actionGroup == null)
			actionGroup = new Vector();
		// The format and any pre-filter change run together. Panel growth, if requested, runs in a
		// second call whose info is merged into this result.
		ret = doActionWithRstInfo(asv, actions, viewCenter, actionGroup);
		/** Resize panel is selected **/
		if (resizePanel) {
			try {
				// As in formatTable, the panel flag is resizePanel and the container flag is
				// false.
				action = new IncreaseContainerActionBuilder(report, gMap,
						resizePanel, false).build();
			} catch (Exception e) {
				throw new ActionException(e);
			}
			Vector vec = doActionWithRstInfo(asv, action, viewCenter,
					actionGroup);
			for (Iterator iter = vec.iterator(); iter.hasNext();)
				ActionTool
						.mergeResultInfo(ret, (ActionResultInfo) iter.next());
		}
		return ret;
	}
}
