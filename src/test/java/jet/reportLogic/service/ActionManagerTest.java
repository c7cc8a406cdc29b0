package jet.reportLogic.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

import org.junit.Test;

public class ActionManagerTest {

	/** A group on the undo stack that takes an action which cannot be undone leaves the stack. */
	@Test
	public void aGroupThatCannotBeUndoneLeavesTheUndoStack() {
		ActionManager manager = new ActionManager(5);
		Vector group = new Vector();
		// Both actions are appended to one group vector, so the second joins the group of the
		// first.
		manager.appendAction(group, new Action());
		Action notUndoable = new Action();
		// A bare property action makes this action one that cannot be undone, and the whole group
		// leaves the stack.
		notUndoable.addAtomicAction(new PropertyAction());
		manager.appendAction(group, notUndoable);
		assertFalse(manager.canUndo());
		assertNull(manager.undoAction());
	}
}
