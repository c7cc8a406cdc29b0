/*
 * Builds an Action that applies a vector of conditional formatting changes to a formatable object.
 * When the report root holds a different object with the same instance name, the same changes are
 * applied to that object too.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ConditionalFormattingAction;

/**
 * Change conditional formatting rules.
 */
public class ChangeConditionalFormattingBuilder extends EditingActionBuilder
{
	private IReport report;
	
	private ConditionalFormatable conditionalFormatable;
	
	private Vector actions;
	
	public ChangeConditionalFormattingBuilder(Object reportObj, Object formatableObj, Vector actions)
	{
		// A non-null report must be an IReport. getOriginalObject only searches when it is also a
		// JetRptReport, so in any other case build adds just one atomic action.
		report = (reportObj == null) ? null : (IReport) reportObj;
		conditionalFormatable = (ConditionalFormatable) formatableObj;
		this.actions = actions;
	}
	
	public Action build()
	{
		ConditionalFormattingAction action = new ConditionalFormattingAction();
		action.prepareToEditConditionalFormatting(conditionalFormatable, actions);
		getAction().addAtomicAction(action);
		
		ConditionalFormatable origin = (ConditionalFormatable) getOriginalObject(report, conditionalFormatable);
		if (origin != conditionalFormatable) {
			ConditionalFormattingAction originAction = new ConditionalFormattingAction();
			originAction.prepareToEditConditionalFormatting(origin, actions);
			getAction().addAtomicAction(originAction);
		}
		
		return getAction();
	}
	
}
