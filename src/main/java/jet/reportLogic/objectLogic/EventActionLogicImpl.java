/*
 * Builds the report's action model and keeps it consistent, then lists the report objects each
 * kind of customized action can target. Factory methods create JS actions, customized filter,
 * sort, batch-parameter, batch-property and send-message actions, their parameters, and the
 * argument expressions those parameters hold. Composite actions are built from sub action items
 * that each wrap one atomic action. When the composite action sits in an action container, equal
 * atomic actions are shared through that container, and removal is refused while references
 * remain. All child additions and removals go through the shared basic component logic. The
 * apply-to queries walk the report body tree and sort objects into per-kind lists.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.actions.JetRptSubActionItem;
import jet.report.mode.actions.argExp.JetRptAtomicParamColumnArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamJRObjArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamKwdArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamRefArgExp;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterAction;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyAction;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoSortAction;
import jet.report.mode.actions.cusAct.JetRptCusDoSortActionParam;
import jet.report.mode.actions.cusAct.JetRptCusSendMessageAction;
import jet.report.mode.actions.cusAct.JetRptCusSendMessageActionParam;
import jet.report.mode.actions.jsAct.JetRptJSAction;
import jet.report.mode.actions.jsAct.JetRptJSActionParam;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.RptSubActionItem;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamColArgExp;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamJRObjArgExp;
import jet.report.mode.common.argExpression.AtomicParamKeywordArgExp;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterAction;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CusBatchSetPropertyAction;
import jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam;
import jet.report.mode.common.cusAction.CusDoFilterAction;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CusDoSortAction;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CusSendMessageAction;
import jet.report.mode.common.cusAction.CusSendMessageActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

/**
 * Stateless apart from the component logic helper, so one instance can serve any number of
 * reports.
 */
class EventActionLogicImpl implements EventActionLogic{
	
	/**
	 * Every child is attached to or detached from its container through this helper, rather than
	 * by editing child vectors directly.
	 */
	private BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
	
	/**
	 * Returns null when the function name is null or empty. A null URI is stored as an empty
	 * string. The JS parameters are added as children in array order; a null array gives an action
	 * with no parameters. Each parameter must be a JetObject or the cast throws.
	 */
	public JSAction createJSAction(String functionName, String functionURI,
			AtomicParamArgExp argumentScope, JSActionParam[] jsArgParams) {
		if(functionName == null || functionName.length() == 0)
			return null;
		if(functionURI == null)
			functionURI = "";//$NON-NLS-1$
		JetRptJSAction action = new JetRptJSAction();
		action.setEditable();
		action.setArgumentScope(argumentScope);
		action.setFunctionName(functionName);
		action.setFunctionURI(functionURI);
		action.setArgumentScope(argumentScope);
		int count = (jsArgParams==null?0:jsArgParams.length);
		for(int i = 0; i < count; i ++){
			basicComponentLogic.add(action,(JetObject)jsArgParams[i]);
		}
		return action;
	}

	/**
	 * Returns null when the name is null or empty, or when the value is null. The argument type is
	 * stored as given and may be null.
	 */
	public JSActionParam createJSActionParam(String argumentName,
			String argumentType, AtomicParamArgExp argumentValue) {
		if(argumentName == null || argumentName.length() == 0)
			return null;
		if(argumentValue == null)
			return null;
		JetRptJSActionParam param = new JetRptJSActionParam();
		param.setEditable();
		param.setArgumentName(argumentName);
		param.setArgumentType(argumentType);
		param.setArgumentValue(argumentValue);
		return param;
	}

	/**
	 * Dispatches on the action type code: 1 filter, 2 sort, 3 batch set parameter, 4 batch set
	 * property. Any other code returns null. Send-message actions are built only through
	 * createCustomSendMessageAction.
	 */
	public CustomAtomicAction createCustomAction(int actionType, String actionHandler, AtomicParamArgExp actionScope, 
			int applyToType, AtomicParamArgExp applyToArgExp, AtomicParamArgExp applyToTarget, CustomActionParam[] params){
		switch (actionType) {
		case 1: // filter
			return createDoFilterAction(actionHandler, actionScope, applyToType, applyToArgExp, applyToTarget, params);
		case 2: // sort
			return createDoSortAction(actionHandler, actionScope, applyToType, applyToArgExp, applyToTarget, params);
		case 3: // batch set parameter
			return createBatchSetParameterAction(actionHandler, actionScope, applyToType, applyToArgExp, applyToTarget, params);
		case 4: // batch set property
			return createBatchSetPropertyAction(actionHandler, actionScope, applyToType, applyToArgExp, applyToTarget, params);
		default:
			return null;
		}
		
	}
	
	/**
	 * Returns null when the scope or the parameter array is null. It also returns null when the
	 * apply-to type is not 1 and no apply-to expression is given. Parameters of any other subtype
	 * are skipped without error, so the action can end up with no parameters. The sort, filter and
	 * batch-property builders below follow the same steps with their own parameter types.
	 */
	CusBatchSetParameterAction createBatchSetParameterAction(String actionHandler, AtomicParamArgExp actionScope,
			int applyToType, AtomicParamArgExp applyToArgExp, AtomicParamArgExp applyToTarget,
			CustomActionParam[] params) {
		if(actionScope == null || params == null)
			return null;
		
		// For example, apply-to type 1 with a null expression is accepted, but type 2 with a null
		// expression yields null.
		if(applyToType != 1 && applyToArgExp == null)
			return null;
		
		JetRptCusBatchSetParameterAction action = new JetRptCusBatchSetParameterAction();
		action.setEditable();
		for (int i = 0; i < params.length; i++) {
			if(params[i] instanceof CusBatchSetParameterActionParam)
				basicComponentLogic.add(action,(JetObject)params[i]);
		}
		
		// Handler, scope and targets are set only after the parameters are attached.
		initCustomAction(action, actionHandler, actionScope, applyToType,
				applyToArgExp, applyToTarget);
		return action;
	}

	/**
	 * Same guards and steps as the batch-parameter builder; only CusDoSortActionParam entries are
	 * kept.
	 */
	CusDoSortAction createDoSortAction(String actionHandler, AtomicParamArgExp actionScope, int applyToType,
			AtomicParamArgExp applyToArgExp, AtomicParamArgExp applyToTarget, CustomActionParam[] params) {
		if(actionScope == null || params == null)
			return null;
		
		if(applyToType != 1 && applyToArgExp == null)
			return null;
		
		JetRptCusDoSortAction action = new JetRptCusDoSortAction();
		action.setEditable();
		for (int i = 0; i < params.length; i++) {
			if(params[i] instanceof CusDoSortActionParam)
				basicComponentLogic.add(action,(JetObject)params[i]);
		}
		
		initCustomAction(action, actionHandler, actionScope, applyToType,
				applyToArgExp, applyToTarget);
		return action;
	}

	/**
	 * Same guards and steps as the batch-parameter builder; only CusDoFilterActionParam entries
	 * are kept.
	 */
	CusDoFilterAction createDoFilterAction(String actionHandler, AtomicParamArgExp actionScope, int applyToType,
			AtomicParamArgExp applyToArgExp, AtomicParamArgExp applyToTarget, CustomActionParam[] params) {
		if(actionScope == null || params == null)
			return null;
		
		if(applyToType != 1 && applyToArgExp == null)
			return null;
		
		JetRptCusDoFilterAction action = new JetRptCusDoFilterAction();
		action.setEditable();
		for (int i = 0; i < params.length; i++) {
			if(params[i] instanceof CusDoFilterActionParam)
				basicComponentLogic.add(action,(JetObject)params[i]);
		}
		
		initCustomAction(action, actionHandler, actionScope, applyToType,
				applyToArgExp, applyToTarget);
		return action;
	}

	/**
	 * Same guards and steps as the batch-parameter builder; only CusBatchSetPropertyActionParam
	 * entries are kept.
	 */
	CusBatchSetPropertyAction createBatchSetPropertyAction(String actionHandler,
			AtomicParamArgExp actionScope, int applyToType, AtomicParamArgExp applyToArgExp, AtomicParamArgExp applyToTarget, CustomActionParam[] params) {
		if(actionScope == null || params == null)
			return null;
		
		if(applyToType != 1 && applyToArgExp == null)
			return null;
		
		JetRptCusBatchSetPropertyAction action = new JetRptCusBatchSetPropertyAction();
		action.setEditable();
		for (int i = 0; i < params.length; i++) {
			if(params[i] instanceof CusBatchSetPropertyActionParam)
				basicComponentLogic.add(action,(JetObject)params[i]);
		}
		
		initCustomAction(action, actionHandler, actionScope, applyToType,
				applyToArgExp, applyToTarget);
		return action;
	}
	
	/**
	 * The type and handler go to the constructor. The params array is read without a null check,
	 * so it must not be null. Entries that are not send-message parameters are skipped.
	 */
	public CusSendMessageAction createCustomSendMessageAction(int actionType, String actionHandler,
			CustomActionParam[] params) {
		JetRptCusSendMessageAction action = new JetRptCusSendMessageAction(actionType, actionHandler);
		action.setEditable();
		for (int i = 0; i < params.length; i++) {
			if(params[i] instanceof CusSendMessageActionParam)
				basicComponentLogic.add(action,(JetObject)params[i]);
		}
		// The handler passed here is null, and scope, apply-to expression and target are fresh
		// keyword expressions built with the no-argument constructor. Integer.MAX_VALUE is the
		// apply-to type.
		initCustomAction(action, null, new JetRptAtomicParamKwdArgExp(), Integer.MAX_VALUE, 
				new JetRptAtomicParamKwdArgExp(), new JetRptAtomicParamKwdArgExp());
		return action;
	}

	/**
	 * Copies the handler, scope, apply-to type with its expression, and target onto the action.
	 * Every customized builder here calls it last.
	 */
	void initCustomAction(CustomAtomicAction action, String actionHandler,
			AtomicParamArgExp actionScope, int applyToType, AtomicParamArgExp applyToArgExp,
			AtomicParamArgExp applyToTarget) {
		action.setActionHandler(actionHandler);
		action.setScope(actionScope);
		action.setApplyTo(applyToType, applyToArgExp);
		action.setApplyToTarget(applyToTarget);
	}

	/**
	 * Wraps the integer relation operator in a constant expression holding an Integer. This
	 * overload has no null checks, unlike the one that takes an expression.
	 */
	public CusDoFilterActionParam createCustomFilterActParam(AtomicParamArgExp paramName, 
			int relationOp, AtomicParamArgExp paramValue, int logicOperator){
		JetRptCusDoFilterActionParam param = new JetRptCusDoFilterActionParam();
		param.setEditable();
		param.setParamName(paramName);
		param.setParamValue(paramValue);
		param.setParamRelationOp(createConstArgExp(Integer.valueOf(relationOp)));
		param.setLogicOperator(logicOperator);
		return param;
	}
	
	/**
	 * Returns null if the name, the relation operator or the value expression is null. The logic
	 * operator is stored as given.
	 */
	public CusDoFilterActionParam createCustomFilterActParam(AtomicParamArgExp paramName, 
			AtomicParamArgExp paramRelationOp, AtomicParamArgExp paramValue, int logicOperator){
		if(paramName == null || paramRelationOp == null || paramValue == null)
			return null;
		
		JetRptCusDoFilterActionParam param = new JetRptCusDoFilterActionParam();
		param.setEditable();
		param.setParamName(paramName);
		param.setParamValue(paramValue);
		param.setParamRelationOp(paramRelationOp);
		param.setLogicOperator(logicOperator);
		return param;
	}
	

	/**
	 * Returns null if either the name or the value expression is null.
	 */
	public CusBatchSetParameterActionParam createCustomSetParamActParam(
			AtomicParamArgExp parameterName, AtomicParamArgExp parameterValue) {
		if(parameterName == null || parameterValue == null)
			return null;
		JetRptCusBatchSetParameterActionParam param = new JetRptCusBatchSetParameterActionParam();
		param.setEditable();
		param.setParameterName(parameterName);
		param.setParameterValue(parameterValue);
		return param;
	}

	/**
	 * Returns null if either the name or the value expression is null.
	 */
	public CusDoSortActionParam createCustomSortActParam(
			AtomicParamArgExp paramName, AtomicParamArgExp paramValue) {
		if(paramName == null || paramValue == null){
			return null;
		}
		JetRptCusDoSortActionParam param = new JetRptCusDoSortActionParam();
		param.setEditable();
		param.setParamName(paramName);
		param.setParamValue(paramValue);
		return param;
	}

	/**
	 * All three expressions are required; any null gives null.
	 */
	public CusSendMessageActionParam createCustomSendMessageActParam(
			AtomicParamArgExp parameterKey,
			AtomicParamArgExp parameterDataType, AtomicParamArgExp parameterValue) {
		if( parameterKey == null || parameterDataType ==null || parameterValue == null)
			return null;
		JetRptCusSendMessageActionParam param = new JetRptCusSendMessageActionParam();
		param.setEditable();
		param.setParameterKey(parameterKey);
		param.setParameterDataType(parameterDataType);
		param.setParameterValue(parameterValue);
		return param;
	}

	/**
	 * Returns null if either the property name or the value is null.
	 */
	public CusBatchSetPropertyActionParam createCustomSetPropActionParam(
			AtomicParamArgExp propertyName, AtomicParamArgExp propertyValue) {
		if(propertyName == null || propertyValue == null)
			return null;
		JetRptCusBatchSetPropertyActionParam param = new JetRptCusBatchSetPropertyActionParam();
		param.setEditable();
		param.setPropertyName(propertyName);
		param.setPropertyValue(propertyValue);
		return param;
	}

	/**
	 * The argument-expression factories below wrap one value each: a constant, a reference path, a
	 * report object, a keyword code or a column expression.
	 */
	public AtomicParamConstArgExp createConstArgExp(Object value){
		JetRptAtomicParamConstArgExp argExp = new JetRptAtomicParamConstArgExp();
		argExp.setConst(value);
		return argExp;
	}
	
	public AtomicParamRefArgExp createRefrenceArgExp(String indicatorIdPath){
		JetRptAtomicParamRefArgExp argExp = new JetRptAtomicParamRefArgExp();
		argExp.setRefValue(indicatorIdPath);
		return argExp;
	}
	
	public AtomicParamJRObjArgExp createJRObjArgExp(JetObject jrObjValue){
		JetRptAtomicParamJRObjArgExp argExp = new JetRptAtomicParamJRObjArgExp();
		argExp.setJRValue(jrObjValue);
		return argExp;
	}
	
	public AtomicParamKeywordArgExp createKeywordArgExp(int keyWord){
		return new JetRptAtomicParamKwdArgExp(keyWord);
	}
	
	public AtomicParamColArgExp createColumnArgExp(String columnExpressoin){
		return new JetRptAtomicParamColumnArgExp(columnExpressoin);
	}

	/**
	 * A parameter is attached only for two pairings: atomic type 1 with argument-info type 2, or
	 * atomic type 4 with argument-info type 1. Any other pairing, or a null action or parameter,
	 * leaves the action unchanged. The same action is returned either way.
	 */
	public RptAtomicAction appendParamterTo(RptAtomicAction action,
			RptAtomicParam param) {
		if(action == null || param == null)
			return action;
		int actionType = action.getAtomicType();
		int paramType = param.getActionArgInfoType();
		if(actionType == 1 
				&& paramType == 2)
			basicComponentLogic.add((JetContainable)action, (JetObject)param);
		else if(actionType == 4
				&& paramType == 1)
			basicComponentLogic.add((JetContainable)action, (JetObject)param);
		return action;
	}

	/**
	 * Flattens each given action into its atomic actions and wraps each one in a new sub action
	 * item. For example, two actions expanding to 2 and 3 atomic actions give one action with 5
	 * items, in that order. No container sharing is done here. A null or empty array returns null.
	 */
	public RptAction createAction(RptAction[] actions) {
		JetRptAction action = null;
		if(actions == null || actions.length == 0)
			return null;
		action = new JetRptAction();
		action.setEditable();
		for(int i = 0, count = actions.length; i < count; i ++){
			RptAtomicAction[] atomicActions = actions[i].expandAndGetAllAtomicAction();
			for(int j = 0, atomicCount = atomicActions.length; j < atomicCount; j ++){
				JetRptSubActionItem item = new JetRptSubActionItem(atomicActions[j]);
				item.setEditable();
				basicComponentLogic.add((JetRptAction)action, item);
			}
		}
		return action;
	}
	
	/**
	 * One sub action item per atomic action, in array order. A null or empty array returns null.
	 */
	public RptAction createAction(RptAtomicAction[] atomicActions){
		JetRptAction action = null;
		if(atomicActions == null || atomicActions.length == 0)
			return null;
		action = new JetRptAction();
		action.setEditable();
		for(int i = 0, count = atomicActions.length; i < count; i ++){
			JetRptSubActionItem item = new JetRptSubActionItem(atomicActions[i]);
			item.setEditable();
			basicComponentLogic.add((JetRptAction)action, item);
		}
		return action;
	}

	/**
	 * Each sub action is expanded into its atomic actions before they are appended, so nested
	 * actions arrive flat. A null array appends nothing.
	 */
	public RptAction appendToAction(RptAction action, RptAction[] subActions) {
		if(action == null)
			return null;
		for(int i = 0, count = (subActions==null?0:subActions.length); i < count; i ++){
			appendAtomicActions(action, subActions[i].expandAndGetAllAtomicAction());
		}
		return action;
	}
	
	/**
	 * Returns null only for a null action; a null array appends nothing.
	 */
	public RptAction appendToAction(RptAction action, RptAtomicAction[] subAtomicActions){
		if(action == null)
			return null;
		appendAtomicActions(action, subAtomicActions);
		return action;
	}

	/**
	 * Each atomic action is wrapped in a new item. If the action's parent is an action container,
	 * the item is pointed at the container's equal atomic action; when none exists, the given one
	 * is registered there. Equal atomic actions across the container's actions therefore end up as
	 * one object.
	 */
	RptAction appendAtomicActions(RptAction action, RptAtomicAction[] atomicActions) {
		if(action == null)
			return null;
		for(int i = 0, count = (atomicActions==null?0:atomicActions.length); i < count; i ++){
			JetRptSubActionItem item = new JetRptSubActionItem(atomicActions[i]);
			item.setEditable();
			// The parent is looked up again for every item. Without an action-container parent the
			// item keeps the atomic action passed in.
			JetContainable vector = ((JetRptObject)action).getParent();
			JetRptActionContainer container = null;
			if(vector != null && vector instanceof JetRptActionContainer)
				container = (JetRptActionContainer)vector;
			item.setAtomicAction(getSharedAtomicAction(container, atomicActions[i]));
			basicComponentLogic.add((JetContainable)action, item);
		}
		return action;
	}

	/**
	 * The action's own sub items are not touched here. When the atomic action is found in the
	 * action and the action's parent is an action container, the container's equal atomic action
	 * is removed, but only if nothing references it. The action is returned in every case.
	 */
	public RptAction removeAtomicActionFromAction(RptAction action, RptAtomicAction removedActomicAction) {
		if(action == null || removedActomicAction == null)
			return action;
		
		int index = action.indexOf(removedActomicAction);
		if(index < 0)
			return action;
		
		JetContainable vector = ((JetRptObject)action).getParent();
		if(vector != null && vector instanceof JetRptActionContainer)
			removeAtomicActionFromContainer((JetRptActionContainer)vector, removedActomicAction);
		return action;
	}

	/**
	 * Returns an action already in the container that is equal to the given one, so callers must
	 * use the return value. Only when no equal action exists is the given action added. Its items
	 * of type 2 are then switched to the container's shared atomic actions. A null container
	 * returns the action unchanged.
	 */
	public RptAction addActionToActionContainer(JetRptActionContainer container, RptAction action) {
		if(container == null)
			return action;
		
		Vector vector = container.getChildren();
		int count = vector.size();
		RptAction eqAction = null;
		for(int i = 0; i < count; i ++){
			if(vector.get(i) instanceof RptAction){
				RptAction subAction = (RptAction)vector.get(i);
				if(subAction.isEqual(action)){
					eqAction = subAction;
					break;
				}
			}
		}
		
		// Sharing happens after the add, so the container holds the new action before its atomic
		// actions are registered beside it.
		if(eqAction == null){//not contain
			basicComponentLogic.add(container, (JetRptAction)action);
			Vector tmp = ((JetRptAction)action).getChildren();
			count = tmp.size();
			for(int i = 0; i < count; i ++){
				RptSubActionItem item = (RptSubActionItem)tmp.get(i);
				if(item.getType() == 2){
					item.setAtomicAction(getSharedAtomicAction(container, item.getAtomicAction()));
				}
			}
			return action;
		}
		else
			return eqAction;
	}

	/**
	 * Refuses, returning false, while the action still has references or when either argument is
	 * null. Each item not of type 1 first gets a clone of its atomic action, so it no longer
	 * points at the shared one. Removal of the original from the container is then attempted,
	 * which succeeds only if it has no references left. Finally the action itself is removed.
	 */
	public boolean removeActionFromActionContainer(JetRptActionContainer container, RptAction action) {
		if(action == null || container == null)
			return false;
		
		if(((JetRptObject)action).getRefObjects().size() > 0)
			return false;
		
		Vector sub = ((JetContainable)action).getChildren();
		for(int i = 0; i < sub.size(); i ++){
			RptSubActionItem item = (RptSubActionItem)sub.get(i);
			if(item.getType() != 1){
				RptAtomicAction atomicAction = item.getAtomicAction();
				item.setAtomicAction(atomicAction.cloneThis());
				removeAtomicActionFromAction(action, atomicAction);
			}
		}
		basicComponentLogic.remove((JetRptObject)action);
		return true;
	}
	
	/**
	 * Returns the equal atomic action already held by the container, or adds the given one to it.
	 */
	private RptAtomicAction getSharedAtomicAction(JetRptActionContainer container,
			RptAtomicAction atomicAction) {
		// Without a container there is nothing to share with, so the given action is used as is.
		if(container == null)
			return atomicAction;
		
		RptAtomicAction eqAction = null;
		Vector vector = container.getChildren();
		int count = vector.size();
		for(int i = 0; i < count; i ++){
			if(vector.get(i) instanceof RptAtomicAction){
				RptAtomicAction subAction = (RptAtomicAction)vector.get(i);
				if(subAction.isEqual(atomicAction)){
					eqAction = subAction;
					break;
				}
			}
		}
		
		if(eqAction != null){//already contained
			atomicAction = null;
			return eqAction;
		}
		else{//not contain
			// Registering the given action lets later equal atomic actions resolve to this same
			// object. The cast requires a JetRptAtomicAction.
			basicComponentLogic.add(container, (JetRptAtomicAction)atomicAction);
			return atomicAction;
		}
	}
	
	/**
	 * Removes the container's equal atomic action, matched by isEqual rather than identity. It
	 * returns false if there is no container, no match, or the match still has references.
	 */
	private boolean removeAtomicActionFromContainer(JetRptActionContainer container, RptAtomicAction atomicAction){
		if(container == null)
			return false;
		RptAtomicAction eaction = findEqualAtomicAction(container, atomicAction);
		if(eaction == null)
			return false;
		if(((JetRptObject)eaction).getRefObjects().size() > 0)//has references, so cannot remove
			return false;
		basicComponentLogic.remove((JetRptObject)eaction);
		return true;
	}
	
	/**
	 * Returns the first container child that is an atomic action and isEqual to the given one.
	 * Children of other kinds are skipped. Null inputs or no match give null.
	 */
	private RptAtomicAction findEqualAtomicAction(JetRptActionContainer container, RptAtomicAction atomicAction){
		if(container == null || atomicAction == null)
			return null;
		Vector vector = container.getChildren();
		int count = vector.size();
		for(int i = 0; i < count; i ++){
			if(vector.get(i) instanceof RptAtomicAction){
				RptAtomicAction subAction = (RptAtomicAction)vector.get(i);
				if(subAction.isEqual(atomicAction)){
					return subAction;
				}
			}
		}
		return null;
	}

	/**
	 * The items stay in place and only their atomic actions are swapped. It returns false if
	 * either action is not found, and true with no change when both resolve to the same index.
	 */
	public boolean exchangeActomicActionOnAction(RptAction action,
			RptAtomicAction aAction, RptAtomicAction bAction) {
		if(action == null || aAction == null || bAction == null)
			return false;
		int indexA = action.indexOf(aAction);
		int indexB = action.indexOf(bAction);
		if(indexA == -1 || indexB == -1)
			return false;
		if(indexA == indexB)
			return true;
		RptSubActionItem subActA = action.getSubActionAt(indexA);
		RptSubActionItem subActB = action.getSubActionAt(indexB);
		RptAtomicAction tmpAction = subActA.getAtomicAction();
		subActA.setAtomicAction(subActB.getAtomicAction());
		subActB.setAtomicAction(tmpAction);
		return true;
	}

	public boolean moveAtomicAction(RptAction action,
			RptAtomicAction atomicAction, int index) {
		if(action == null || atomicAction == null)
			return false;
		// The target index must name an existing item. For example, with 4 items, indexes 0 to 3
		// are accepted and 4 returns false.
		int count = ((JetContainable)action).getChildren().size();
		if(index < 0 || index >= count)
			return false;
		int aIndex = action.indexOf(atomicAction);
		if(index == aIndex)
			return true;
		// Items stay in place while their atomic actions rotate between aIndex and index. Each one
		// shifts one position toward aIndex, and the one at aIndex goes to index. For example,
		// moving B from 1 to 3 in A,B,C,D gives A,C,D,B.
		int step = aIndex < index? 1:-1;
		// The moving atomic action is saved first because the loop overwrites its slot.
		RptAtomicAction tmp = action.getSubActionAt(aIndex).getAtomicAction();
		for(int i = aIndex; i != index; i += step){
			action.getSubActionAt(i).setAtomicAction(action.getSubActionAt(i + step).getAtomicAction());
		}
		action.getSubActionAt(index).setAtomicAction(tmp);
		return true;
	}

	/**
	 * An index outside the existing items becomes -1 before it is passed to the add. For example,
	 * with 3 items, index 3 or -5 becomes -1. When the action's parent is an action container, the
	 * new item uses the container's shared equal atomic action. Returns true whenever both
	 * arguments are non-null.
	 */
	public boolean addAtomicActionToAction(RptAction action,
			RptAtomicAction atomicAction, int index) {
		if(action == null || atomicAction == null)
			return false;
		JetRptSubActionItem item = new JetRptSubActionItem(atomicAction);
		item.setEditable();
		int count = ((JetContainable)action).getChildren().size();
		if(index < 0 || index >= count)
			index = -1;
		JetContainable vector = ((JetRptObject)action).getParent();
		if(vector != null && vector instanceof JetRptActionContainer)
			item.setAtomicAction(getSharedAtomicAction((JetRptActionContainer)vector, atomicAction));
		basicComponentLogic.add((JetContainable) action, item, index);
		return true;
	}
	
	/**
	 * Codes 1 to 8 choose filter, sort, set parameter, set property, go to page, change style,
	 * rotate and change chart type. Any other code returns an empty array. Each result is an array
	 * of lists with one slot per kind of target, and the slot layout differs by action type.
	 */
	public List[] getCustomizedActionCanApplyTo(IReport report, int type){
		switch (type) {
		case 1:
			return getCusFilterActCanApplyTo(report);
		case 2:
			return getCusSortActCanApplyTo(report);
		case 3:
			return getCusSetParamActCanApplyTo(report);
		case 4:
			return getCusSetPropActCanApplyTo(report);
		case 5:
			return getCusGotoPageActCanApplyTo(report);
		case 6:
			return getCusChgStyleActCanApplyTo(report);
		case 7:
			return getCusRotateActApplyTo(report);
		case 8:
			return getChgChartTypeActApplyTo(report);
		default:
			return new Vector[0];
		}
	}
	
	/**
	 * Get all receptors that a filter action can be applied to.
	 * @param report The ireport to apply action to.
	 * @return The array of receptors that can apply to.
	 */
	protected List[] getCusFilterActCanApplyTo(IReport report){
		
		// Slots: 0 data sets used by the report body, 1 sections, 2 tables, 3 crosstabs, 4 charts.
		// The empty list made for slot 0 is replaced by the body's data set list.
		List[] vectors = new List[5];
		for(int i = 0; i < 5; i ++){
			vectors[i] = new Vector();
		}
		vectors[0] = report.getIRptBody().getUsedDataSet();
		TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
		// The first value from the iterator is discarded before the walk. The loop ends when the
		// iterator returns null. Each object lands in at most one slot, the first matching test in
		// order.
		iter.next();
		Object obj = iter.next();
		while(obj != null){
			if(obj instanceof JetRptSectionObject){
				vectors[1].add((JetObject) obj);
			}else if(obj instanceof JetRptNewTable){
				vectors[2].add((JetObject) obj);
			}else if(obj instanceof JetRptCTCrossTab){
				vectors[3].add(obj);
			}else if(obj instanceof JetRptChartPlatform){
				vectors[4].add(obj);
			}
			obj = iter.next();
		}
		return vectors;
	}
	
	/**
	 * Get all receptors that a sort action can be applied to.
	 * @param report The ireport to apply action to.
	 * @return The array of receptors that can apply to.
	 */
	protected List[] getCusSortActCanApplyTo(IReport report){
		// Slots: 0 used data sets, 1 sections, 2 tables, 3 group panels, 4 charts, 5 crosstabs.
		// Crosstabs and charts are in different slots here than in the filter layout.
		List[] vectors = new List[6];
		for(int i = 0; i < 6; i ++){
			vectors[i] = new Vector();
		}
		vectors[0] = report.getIRptBody().getUsedDataSet();
		TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
		iter.next();
		Object obj = iter.next();
		while(obj != null){
			if(obj instanceof JetRptSectionObject){
				vectors[1].add((JetObject) obj);
			}else if(obj instanceof JetRptNewTable){
				vectors[2].add((JetObject) obj);
			}else if(obj instanceof JetRptGroupPanel){
				// Group panels of the GMarker kind are left out of slot 3.
				if(obj instanceof JetRptGMarker)
					;
				else
					vectors[3].add((JetObject) obj);
			}else if(obj instanceof JetRptChartPlatform){
				vectors[4].add(obj);
			}
			else if(obj instanceof JetRptCTCrossTab){
				vectors[5].add(obj);
			}
			obj = iter.next();
		}
		return vectors;
	}
	
	/**
	 * Get the catalog that the batch set parameter action works on.
	 * @param report
	 * @return catalog name list
	 */
	protected List[] getCusSetParamActCanApplyTo(IReport report){
		// Slot 0 gets the report set's catalog name only when the report is a JetRptReport. Slot 1
		// is always left empty.
		List[] vectors = new List[2];
		for(int i = 0; i < 2; i ++){
			vectors[i] = new Vector();
		}
		if(report instanceof JetRptReport){
			vectors[0].add(((JetRptReport)report).getReportset().getCatalogName());
		}
		return vectors;
	}
	
	/**
	 * Same five-slot layout and walk as the filter query.
	 */
	protected List[] getCusGotoPageActCanApplyTo(IReport report){
		List[] vectors = new List[5];
		for(int i = 0; i < 5; i ++){
			vectors[i] = new Vector();
		}
		vectors[0] = report.getIRptBody().getUsedDataSet();
		TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
		iter.next();
		Object obj = iter.next();
		while(obj != null){
			if(obj instanceof JetRptSectionObject){
				vectors[1].add((JetObject) obj);
			}else if(obj instanceof JetRptNewTable){
				vectors[2].add((JetObject) obj);
			}else if(obj instanceof JetRptCTCrossTab){
				vectors[3].add((JetObject) obj);
			}else if(obj instanceof JetRptChartPlatform){
				vectors[4].add((JetObject) obj);
			}
			obj = iter.next();
		}
		return vectors;
	}
	
	/**
	 * One slot holding only the report itself.
	 */
	protected List[] getCusChgStyleActCanApplyTo(IReport report){
		List[] vectors = new List[1];
		vectors[0] = new Vector();
		vectors[0].add(report);
		return vectors;
	}
	
	/**
	 * Get all the objects whose properties the batch set property action can set.
	 * @param report
	 * @return
	 */
	protected List[] getCusSetPropActCanApplyTo(IReport report){
		// Slot 0 stays empty. Slot 1 collects every JRObjectTemplate found in the body.
		List[] vectors = new List[2];
		for(int i = 0; i < 2; i ++){
			vectors[i] = new Vector();
		}
		TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
		iter.next();
		Object obj = iter.next();
		while(obj != null){
			if(obj instanceof JRObjectTemplate){
				vectors[1].add((JetObject) obj);
			}
			obj = iter.next();
		}
		return vectors;
	}
	
	/**
	 * Slot 0 tables, slot 1 crosstabs.
	 */
	protected List[] getCusRotateActApplyTo(IReport report){
		List[] vectors = new List[2];
		for(int i = 0; i < 2; i ++){
			vectors[i] = new Vector();
		}
		TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
		iter.next();
		Object obj = iter.next();
		while(obj != null){
			if(obj instanceof JetRptNewTable){
				vectors[0].add((JetObject) obj);
			}else if(obj instanceof JetRptCTCrossTab){
				vectors[1].add((JetObject) obj);
			}
			obj = iter.next();
		}
		return vectors;
	}
	
	/**
	 * Get all the charts whose type the change chart type action can change.
	 * @param report
	 * @return
	 */
	protected List[] getChgChartTypeActApplyTo(IReport report){
		// One slot listing every chart platform in the body.
		List[] vectors = new List[1];
		vectors[0] = new Vector();
		TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
		iter.next();
		Object obj = iter.next();
		while(obj != null){
			if(obj instanceof JetRptChartPlatform){
				vectors[0].add((JetObject) obj);
			}
			obj = iter.next();
		}
		return vectors;
	}
	
	/**
	 * Slots: 0 tables, 1 crosstabs, 2 charts. No code in this file calls this query.
	 */
	protected List[] getConvertToActApplyTo(IReport report){
		List[] vectors = new List[3];
		for(int i = 0; i < 3; i ++){
			vectors[i] = new Vector();
		}
		TreeIterater iter = new TreeIterater(report.getIRptBody(), false);
		iter.next();
		Object obj = iter.next();
		while(obj != null){
			if(obj instanceof JetRptNewTable){
				vectors[0].add((JetObject) obj);
			}else if(obj instanceof JetRptCTCrossTab){
				vectors[1].add((JetObject) obj);
			}else if(obj instanceof JetRptChartPlatform){
				vectors[2].add((JetObject) obj);
			}
			obj = iter.next();
		}
		return vectors;
	}
	
	/**
	 * Get the columns that can be used on the JetRptObject.
	 * @param la the object the action applies to
	 * @return the columns to be used.
	 */
	public List getCanUsedColumnsOnApplyTo(JetRptObject la){
		// Lists column names in order: database fields, then the formula names classified under
		// key 104, then matching summary names for ordinary group panels. The data container info
		// is built before the data set check. With no data set the result is empty.
		List vec = new Vector();
		JetRptDataContainer obj = //
			(JetRptDataContainer) ReportTools.getDataContainer(la, true);
		DataContainerInfo resourceContainer = //
			DataContainerInfoFactory.newInstance().
			createDataContainerInfo(obj, true, true);
		DataSet dataSet = ReportTools.getDataSet(la);
		if(dataSet == null) return vec;
		List vt1 = resourceContainer.getDbFields(true);
		Vector vt2 = resourceContainer.getFmlNames(true);
		Map hash = //
			ResourceTool.classfyFmlNames(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(),dataSet.getQueryName(), false, vt2);		
		List vt3 = (List) hash.get(new Integer(104));
		
		if(vt1 != null)
			for(int i = 0; i < vt1.size(); i ++){
				vec.add((String)vt1.get(i));
			}
		
		if(vt3 != null)
			for(int i = 0; i < vt3.size(); i ++){
				vec.add((String)vt3.get(i));
			}
		// Report panels add nothing more, and GMarker panels return without summaries. Any other
		// group panel appends the summaries whose group-by field matches it.
		if(la instanceof JetRptGroupPanel){
			if(la instanceof JetRptReportPanel){
				
			}else if(la instanceof JetRptGMarker){
				return vec;
			}else{
				Hashtable hashtable = getSummaryTable((JetRptDataSet) dataSet);
				String[] strs = getPanelFieldNames((JetRptGroupPanel) la, hashtable);
				for(int i = 0; i < strs.length; i ++){
					vec.add(strs[i]);
				}
			}
		}

		return vec;
	}

	/**
	 * Collects the summaries available to the data set, keyed by their upper case resource name.
	 */
	private Hashtable getSummaryTable(JetRptDataSet ds) {
		Hashtable hashtable = new Hashtable();
		// A null data set or universe gives an empty table. When two summaries share an upper-case
		// name, the later one replaces the earlier.
		if(ds == null) return hashtable;
		String dsName = ds.getDataSourceName();
		String entName = ds.getQueryName();
		JetUUniverse universe = ds.getCurrentUniverse();
		if(universe == null) return hashtable;
		Vector vt = universe.getAvailableResourceEntitys(dsName, entName);
		int v = vt.size();
		for(int i = 0; i < v; i ++){
			Object obj = vt.elementAt(i);
			if(obj instanceof JetUSummary)
				hashtable.put(((JetUSummary) obj).getResourceNameInUpperCase(), (JetUSummary) obj);
		}
		return hashtable;
	}
	
	/**
	 * Keeps a summary name when its upper-cased group-by field is blank or equals the panel's
	 * groupBy value as stored. The result follows Hashtable iteration order, which is not defined.
	 */
	private String[] getPanelFieldNames(JetRptGroupPanel panel,
			Hashtable hashtable) {
		Vector vec = new Vector();
		Set keySet = hashtable.entrySet();
		Iterator it = keySet.iterator();
		while(it.hasNext()){
			Map.Entry mp = (Map.Entry) it.next();
			String gf = ((JetUSummary)mp.getValue()).getGroupByFld().toUpperCase();
			if(gf == null || gf.trim().length() == 0 || gf.equals(panel.groupBy.get()))
				vec.add(mp.getKey());
		}
		return (String[]) vec.toArray(new String[0]);
	}

}
