/*
 * Sets the current values of a report object through an IReportViewCenter and can undo and redo
 * the change. prepareToSetCurrentValue records the object's position path from a root and the
 * values in force before the change. edit, undo and redo each find the object again at that path,
 * write the new or original values under its instance name, and rebuild rstInfo. The undoable and
 * redoable flags alternate, so only one of undo and redo is available at a time.
 */
package jet.reportLogic.action;

import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.rptservice.api.infocenter.IReportViewCenter;

public class SetCurrentValueAction extends AtomicAction implements Editable,UndoRedoable{

	private JetRptObject rootObject;
	private JetRptObject currentObject;
	private int[] posPath;
	private List checkValues;
	private List originalValues;
	
	private IReportViewCenter viewCenter;
	
	private boolean redoable;
	private boolean undoable;
	
	public SetCurrentValueAction() {
		super(-1);
	}
	
	public void prepareToSetCurrentValue(Object object,List checkValues,IReportViewCenter viewCenter){
		
		this.setupAction();
		this.currentObject = (JetRptObject)object;
		this.rootObject = (JetRptObject) this.getCheckPosRoot(currentObject);
		this.posPath = checkPos(this.rootObject, (JetRptObject)object);
		this.checkValues = checkValues;
		this.viewCenter = viewCenter;
		// These values are read before any edit runs, so they are what undo restores.
		this.originalValues = viewCenter.getCurrValue(((JetRptObject)object).getInstNameDirectly());
	}
	
	/**
	 * The first edit leaves the action undoable and not redoable; undo and redo then switch the flags.
	 */
	private void setupAction(){
		
		this.actionType = 4;
		this.redoable = false;
		this.undoable = true;
	}
	
	public void edit(){
		
		this.applyNewValue();
		this.updateResultInfo();
	}
	
	private void applyNewValue(){
		
		// The object is found again from the root by its path rather than through the stored
		// reference, so the values go to whichever object sits at that position now.
		this.currentObject = (JetRptObject) this.getObjAtPos(rootObject, posPath);
		this.viewCenter.setCurrValue(currentObject.getInstNameDirectly(), checkValues);
	}
	
	private void applyOriginalValue(){
		
		this.currentObject = (JetRptObject) this.getObjAtPos(rootObject, posPath);
		this.viewCenter.setCurrValue(currentObject.getInstNameDirectly(), originalValues);
	}

	@Override
	public AtomicAction getConverse() {
		
		return null;
	}

	@Override
	public boolean isRedoable() {
		
		return this.redoable;
	}

	@Override
	public boolean isUndoable() {
		
		return this.undoable;
	}

	@Override
	public Object redo() {
		
		this.edit();
		this.undoable = true;
		this.redoable = false;
		return this.currentObject;
	}

	@Override
	public Object undo() {
		
		this.applyOriginalValue();
		this.updateResultInfo();
		this.undoable = false;
		this.redoable = true;
		return this.currentObject;
	}

	@Override
	protected Object doAtomicAction() {
		
		this.edit();
		return this.currentObject;
	}
	
	/**
	 * Replaces any earlier result with a single entry of action type 3 for the current object and
	 * its parent component.
	 */
	private void updateResultInfo(){
		
		rstInfo.clear();
		ActionResultInfo info = new ActionResultInfo(this.currentObject);
		info.setParentcomponent((JetObject) this.currentObject.getParent());
		info.setActionType(3);
		this.rstInfo.add(info);
	}
}
