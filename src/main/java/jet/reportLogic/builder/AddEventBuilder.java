/*
 * Builds an action that attaches event-to-action entries to a Renderable report object through one
 * EventAction. One constructor wraps a single RptAction, with its refType and refIndexs, in a new
 * one-item list. The other constructor takes a list of entries that is already built. build then
 * hands that list to the EventAction.
 */
package jet.reportLogic.builder;

import java.util.List;
import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.Renderable;
import jet.report.mode.common.RptAction;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.EventAction;
import jet.reportLogic.objectInfo.EventToActionInfo;

public class AddEventBuilder extends EditingActionBuilder {

	IReport report;
	JetRptObject object;
	
	private List addAtomicAction;
	
	public AddEventBuilder(Object report, Object refObject, int refType, int[] refIndexs, Object value){
		// A null value is rejected with an IllegalAccessError before any field is set.
		if(value == null){
			throw new IllegalAccessError("Error parameters on action");
		}
		if(refObject instanceof Renderable == false){
			throw new IllegalAccessError("This builder only for Render Now");
		}
		this.report = (IReport)report;
		this.object = (JetRptObject) refObject;
		addAtomicAction = new Vector();		
		EventToActionInfo eai = new EventToActionInfo(refType, refIndexs,(RptAction)value);
		addAtomicAction.add(eai);
	}
	
	public AddEventBuilder(IReport report, JetRptObject object, List eai){
		
		if(eai == null){
			throw new IllegalAccessError("Error parameters on EtoAInfo");
		}
		// Objects that are not Renderable are rejected here, as in the other constructor.
		if(object instanceof Renderable == false){
			throw new IllegalAccessError("This builder only for Render Now");
		}
		this.report = report;
		this.object = object;
		// The caller's list itself is stored, so changes made to it before build reach the
		// EventAction.
		addAtomicAction = eai;
	}

	@Override
	public Action build() {
		EventAction ea = new EventAction();
		
		ea.prepareToInsertEvent(report,object,false,addAtomicAction);
		// The EventAction is appended to the builder's action, which is then returned.
		getAction().addAtomicAction(ea);
		return getAction();
	}

}
