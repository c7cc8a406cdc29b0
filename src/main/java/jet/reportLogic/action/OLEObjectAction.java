/*
 * Changes one named extra parameter of an OLE object as an undoable step.
 * prepareToEditExtraProperty must run first: it reads the parameter's current value and its
 * change-by-other flag, so that undo can write both back. Edit, undo and redo all write to the
 * report's original object. When the object given is a separate copy, each of them then refreshes
 * that copy from the original.
 */
package jet.reportLogic.action;

import jet.controls.JetString;
import jet.ireport.IReport;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class OLEObjectAction
	extends AtomicAction
	implements PropertyEditable, UndoRedoable
{
	private IReport report;
	private JetRptOLEObject oleObject;
	private String extraParamName;
	private Object propertyValue;
	private Object newValue;
	private boolean changeByOther;
	private boolean applyChange;
	private boolean undoable;
	private boolean redoable;
	
	public 	OLEObjectAction()
	{
		super(-1);
	}
	
	public void prepareToEditExtraProperty(Object report, JetRptOLEObject oleObject,
			String name, Object newValue, boolean applyChange) 
	{
		this.actionType = 5;
		this.report = report == null ? null : (IReport)report;
		this.oleObject = oleObject;
		this.extraParamName = name;
		// The named parameter must already exist; a null lookup result makes this line throw.
		this.propertyValue = ((JetString)ObjectLogicFactory.getOleObjectLogic().getOLEObjectExtraParams(
				this.oleObject).get(name)).getValue();
		this.newValue = newValue;
		this.changeByOther = ((JetString)ObjectLogicFactory.getOleObjectLogic().getOLEObjectExtraParams(
				this.oleObject).get(name)).isChangeByOther();
		// Passed as the last argument to setOLEObjectParameter when editing; undo passes the saved
		// changeByOther flag in that position instead.
		this.applyChange = applyChange;
		this.redoable = false;
		this.undoable = false;
	}
	
	protected Object doAtomicAction() 
	{
		this.editProperties();
		this.undoable = true;
		
		return this.oleObject;
	}
	
	/**
	 * Does nothing for this action.
	 */
	protected void export()
	{
	}
	
	public void editProperties() 
	{
		JetRptOLEObject originalObject = 
			(JetRptOLEObject)this.getOriginalObject(this.report, this.oleObject);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(
				originalObject, this.extraParamName, this.newValue, this.applyChange);
		// The refresh runs only when the two objects differ, that is, when the action was given a
		// copy.
		if(this.oleObject != originalObject)
		{
			ObjectLogicFactory.getViewLogic().refreshObject(originalObject, this.oleObject);
		}
	}
	
	/**
	 * Clears undoable and sets redoable, so isRedoable is true after undo.
	 */
	public Object undo() 
	{
		JetRptOLEObject originalObject = 
			(JetRptOLEObject)this.getOriginalObject(this.report, this.oleObject);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(
				originalObject, this.extraParamName, this.propertyValue, this.changeByOther);
		if(this.oleObject != originalObject)
		{
			ObjectLogicFactory.getViewLogic().refreshObject(originalObject, this.oleObject);
		}
		this.undoable = false;
		this.redoable = true;
		
		return this.oleObject;
	}
	
	public Object redo() 
	{
		// Re-applies the new value; doAtomicAction also sets undoable back to true.
		this.doAtomicAction();
		this.redoable = false;
		
		return this.oleObject;
	}
	
	public AtomicAction getConverse()
	{
		return null;
	}
	
	public boolean isUndoable()
	{
		return this.undoable;
	}
	
	public boolean isRedoable()
	{
		return this.redoable;
	}
}
