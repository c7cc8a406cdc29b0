/*
 * Pushes an undoable action and then a non-undoable one through the manager, with both in the same
 * group. The test checks that once the group holds an action that cannot be undone, nothing is
 * left to undo and undoAction returns null.
 */
package jet.reportLogic.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

import org.junit.Test;

public class ActionManagerForServiceTest {

	/** A group on the undo stack that takes an action which cannot be undone leaves the stack. */
	@Test
	public void aGroupThatCannotBeUndoneLeavesTheUndoStack() {
		ActionManagerForService manager = new ActionManagerForService(5);
		Vector group = new Vector();
		Action undoable = new Action();
		undoable.doAction();
		group.add(undoable);
		// The first pass records the group while it holds only the undoable action.
		manager.processUndoRedoStack(undoable, group, new ActionContext(null, null));
		Action notUndoable = new Action();
		// An Action that holds a bare PropertyAction is what the test relies on to be
		// non-undoable.
		notUndoable.addAtomicAction(new PropertyAction());
		notUndoable.doAction();
		// The same group vector now holds both actions before it is processed again.
		group.add(notUndoable);
		manager.processUndoRedoStack(notUndoable, group, new ActionContext(null, null));
		assertFalse(manager.canUndo());
		// With the group gone from the stack, undoAction has nothing to return and gives null.
		assertNull(manager.undoAction());
	}
}
