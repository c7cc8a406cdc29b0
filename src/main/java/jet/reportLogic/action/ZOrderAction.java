/*
 * Moves one report object to a new position among its parent's children, and moves it back on
 * undo. prepareToChangeZOrder must run first: it records the object, its parent, the target index
 * and the child count at that moment. edit notes the object's current index, then removes it and
 * re-adds it through BasicComponentLogic. The undoable and redoable flags switch as the action is
 * done, undone and redone.
 */
package jet.reportLogic.action;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ZOrderAction extends AtomicAction implements Editable, UndoRedoable {

	private BasicComponentLogic basicComponentLogic;
	private JetObject checkedRoot;
	private JetContainable parent;
	private int[] indexes;
	private JetRptObject object;
	private int oldIndex;
	private int newIndex;
	private int childCount;

	private boolean redoable;
	private boolean undoable;

	public ZOrderAction() {
		super(-1);
	}

	private void setUp(int actionType, IReport ir) {
		this.actionType = actionType;
		this.basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();

		redoable = false;
		undoable = false;
	}

	public void prepareToChangeZOrder(Object report, Object selectedObj, int newIndex) {

		// setUp clears both flags, so a reused instance starts neither undoable nor redoable.
		setUp(4, (IReport) report);
		object = (JetRptObject) selectedObj;
		parent = object.getParent();
		checkedRoot = getCheckPosRoot((JetObject) selectedObj);
		this.newIndex = newIndex;
		childCount = parent.getChildren().size();
	}

	@Override
	protected Object doAtomicAction() {
		edit();
		undoable = true;
		return parent;
	}

	@Override
	public void edit() {

		// Taken before the remove, so undo can put the object back in its earlier slot.
		oldIndex = object.getIndexInChildren();

		// A target in the last slot is passed as -1, so with 5 children newIndex 4 becomes -1. The
		// object returned by add replaces the field, and undo then removes that object.
		object = (JetRptObject) basicComponentLogic.add(parent, basicComponentLogic.remove(object),
				newIndex == childCount - 1 ? -1 : newIndex);

	}

	@Override
	public Object undo() {
		// childCount is still the count from prepare time, so with 5 children an oldIndex of 4
		// again becomes -1.
		object = (JetRptObject) basicComponentLogic.add(parent, basicComponentLogic.remove(object),
				oldIndex == childCount - 1 ? -1 : oldIndex);
		undoable = false;
		redoable = true;
		return parent;
	}

	@Override
	public Object redo() {
		edit();
		undoable = true;
		redoable = false;
		return null;
	}

	@Override
	public AtomicAction getConverse() {
		return null;
	}

	@Override
	public boolean isUndoable() {
		return undoable;
	}

	@Override
	public boolean isRedoable() {
		return redoable;
	}
}
