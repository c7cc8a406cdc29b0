/*
 * Wraps a set of report objects in a new form. It first picks a container: a single containable
 * object, or else the nearest parent the objects share. It creates a form, queues an insert of
 * that form at index 0 of the container, and then queues moving the objects into the form. The
 * insert is queued before the move, so the form is in place when the objects are added.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptForm;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FormAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class AddObjectsToNearFormActionBuilder extends EditingActionBuilder {
	
	private JetRptReport report;
	private Vector addAtomicAction;
	
	public AddObjectsToNearFormActionBuilder(JetRptReport report, Vector addAtomicAction){
		this.report = report;
		this.addAtomicAction = addAtomicAction;
	}
	
	@Override
	public Action build() {
		
		BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
		
		JetObject parent = null;
		
		
		
		// A single object that can hold children, and is not a multi-value container, becomes the
		// container itself.
		if(addAtomicAction.size() == 1){
			JetObject tmpobj = (JetRptObject) addAtomicAction.elementAt(0);
			if( tmpobj instanceof JetContainable && !(tmpobj instanceof JetRptMultiValueContainer)){
				parent = tmpobj;
			}			
		}
		if(parent == null){
			// The checks that follow run in order, each on the result of the step before. So a
			// replace element inside a paragraph inside a text box climbs three levels, to the
			// text box's parent.
			parent = bcl.getNearParent(addAtomicAction);
			if(parent instanceof JetRptParaReplaceElement){
				parent = (JetObject) parent.getParent();
			}
			if(parent instanceof JetRptParagraph){
				parent = (JetObject) parent.getParent();
			}
			if(parent instanceof JetRptTextBox){
				parent = (JetObject) parent.getParent();
			}
		}
		
		Object nextPosObj = null;
		
		FormAction fa = new FormAction();
		fa.prepareToCreate();
		// The form is created at once, outside the queued actions. getCreation hands it back for
		// both atomic actions that follow.
		fa.create();
		JetRptForm form = (JetRptForm)fa.getCreation();
		
		OtherObjectAction ooa = new OtherObjectAction();
		// Index 0 puts the new form first among the container's children.
		ooa.prepareToInsert(51, report, parent, form, 0);
		getAction().addAtomicAction(ooa);
		
		
		FormAction fa2 = new FormAction();
		fa2.prepareToAddObjects(report, form, addAtomicAction);
		getAction().addAtomicAction(fa2);
		
		
		return getAction();
	}

}
