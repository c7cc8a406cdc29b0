/*
 * Declares the operations for assembling and editing report event actions, with no behavior of its
 * own. The signatures imply a build order. Argument expressions (constant, reference, report
 * object, keyword, column) are created first and fed into the parameter and action factories.
 * Parameters are then attached to atomic actions, atomic actions are grouped into an RptAction,
 * and that RptAction is placed in a JetRptActionContainer. Two query methods at the end return
 * lists for a report or an applied object.
 */
package jet.reportLogic.objectLogic;

import java.util.List;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamColArgExp;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamJRObjArgExp;
import jet.report.mode.common.argExpression.AtomicParamKeywordArgExp;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CusSendMessageAction;
import jet.report.mode.common.cusAction.CusSendMessageActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;

public interface EventActionLogic {

	/**
	 * Takes a ready-made content expression and an array of JSActionParam from
	 * createJSActionParam, so parameters must be built before the action.
	 */
	public  JSAction createJSAction( String value, String type, AtomicParamArgExp content, JSActionParam[] parameters );
	
	public  JSActionParam createJSActionParam( String name, String type, AtomicParamArgExp value );

	/**
	 * Description, data source and target are argument expressions rather than strings, so each
	 * must first come from one of the create...ArgExp factories below.
	 */
	public  CustomAtomicAction createCustomAction(int appliedType, String layoutName, AtomicParamArgExp description, int layoutType, AtomicParamArgExp dataSource, AtomicParamArgExp target, CustomActionParam[] params );
	
	/**
	 * Unlike createCustomAction, the target here is a plain String, not an argument expression.
	 */
	public CusSendMessageAction createCustomSendMessageAction( int appliedType, String target, CustomActionParam[] params );
	
	/**
	 * Each of these custom parameter factories takes argument expressions, so callers build those
	 * values first.
	 */
	public CusDoFilterActionParam createCustomFilterActParam(AtomicParamArgExp columnName, AtomicParamArgExp filterType, AtomicParamArgExp value, int count);
	
	public CusBatchSetParameterActionParam createCustomSetParamActParam(AtomicParamArgExp paramName, AtomicParamArgExp paramValue);
	
	public CusDoSortActionParam createCustomSortActParam(AtomicParamArgExp columnName, AtomicParamArgExp order);
	
	public CusSendMessageActionParam createCustomSendMessageActParam(AtomicParamArgExp targetObjectName, AtomicParamArgExp message, AtomicParamArgExp blockInterval);
	
	public CusBatchSetPropertyActionParam createCustomSetPropActionParam(AtomicParamArgExp objNames, AtomicParamArgExp propValues);
	
	public AtomicParamConstArgExp createConstArgExp( Object value );
	
	public AtomicParamRefArgExp createRefrenceArgExp( String reference );
	
	public AtomicParamJRObjArgExp createJRObjArgExp( JetObject obj );
	
	public AtomicParamKeywordArgExp createKeywordArgExp( int keyword );
	
	public AtomicParamColArgExp createColumnArgExp( String column );
	
	/**
	 * Returns an RptAtomicAction, so parameters can be appended in chained calls.
	 */
	public  RptAtomicAction appendParamterTo( RptAtomicAction action, RptAtomicParam parameter );
	
	/**
	 * The two createAction overloads build an RptAction either from nested RptAction values or
	 * from atomic actions.
	 */
	public  RptAction createAction( RptAction[] actionArray );
	
	public  RptAction createAction( RptAtomicAction[] actions );
		
	/**
	 * appendToAction mirrors the createAction split: one overload takes nested actions and the
	 * other takes atomic actions.
	 */
	public RptAction appendToAction( RptAction action, RptAction[] actions );
	
	public  RptAction appendToAction( RptAction action, RptAtomicAction[] actions );
	
	public RptAction removeAtomicActionFromAction(RptAction action, RptAtomicAction atomicAction);
	
	public RptAction addActionToActionContainer(JetRptActionContainer actionContainer, RptAction action);
	
	/**
	 * Returns a boolean rather than the action, unlike addActionToActionContainer above.
	 */
	public boolean removeActionFromActionContainer(JetRptActionContainer actionContainer, RptAction action);
	
	public boolean exchangeActomicActionOnAction(RptAction action, RptAtomicAction originAtomicAction, RptAtomicAction targetAtomicAction);
		
	public boolean moveAtomicAction(RptAction action, RptAtomicAction atomicAction, int direction);
	
	public boolean addAtomicActionToAction(RptAction action, RptAtomicAction atomicAction, int index);
	
	/**
	 * Returns an array of List for one report and an applied object class passed as an int.
	 */
	public List[] getCustomizedActionCanApplyTo(IReport ireport, int appliedObjCls);	
	
	public List getCanUsedColumnsOnApplyTo(JetRptObject appliedTo);
	
}
