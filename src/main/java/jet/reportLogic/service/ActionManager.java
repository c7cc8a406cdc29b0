/*
 * Keeps bounded undo and redo histories for actions, where each history entry is either a single
 * Action or a Vector of actions treated as one group. Running an undoable action or group pushes
 * it on the undo stack and clears the redo stack; undoAction moves an entry to the redo stack and
 * redoAction moves it back, each only when the members it touched allow it. Groups can be opened
 * empty and grown in place by the append methods, since the stack holds the same Vector the caller
 * keeps adding to.
 */
package jet.reportLogic.service;

import com.mirevo.util.JRLog;

import java.util.LinkedList;
import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.action.Creatable;
import jet.reportLogic.builder.ActionBuilder;

public class ActionManager {

	/**
	 * Entries are an Action or a Vector of Action; undoAction and redoAction tell them apart with
	 * instanceof.
	 */
	protected Queue undoStack;
	protected Queue redoStack;

	/**
	 * The element count is the list's own size, so every LinkedList method, remove(Object)
	 * included, keeps it right.
	 */
	class Queue extends LinkedList {
		/**
		 * Capacity must be above zero: at zero, push finds the list full and removeFirst throws
		 * NoSuchElementException on the empty list.
		 */
		private int capacity = 0;

		Queue(int num) {
			capacity = num;
		}

		int getCount() {
			return size();
		}

		boolean isCountZero() {
			return isEmpty();
		}

		/**
		 * When full, the oldest entry is dropped, so the size stays at capacity. With capacity 2,
		 * pushing a, b, c leaves b, c.
		 */
		public void push(Object object) {
			if (size() < capacity) {
				add(object);
			} else {
				removeFirst();
				add(object);
			}
		}

		public Object pop() {
			if (size() > 0) {
				// This removes the last element, the most recently pushed one.
				return remove(size() - 1);
			}
			return null;
		}
	}

	public ActionManager(int capacity) {
		undoStack = new Queue(capacity);
		redoStack = new Queue(capacity);
	}
	public ActionManager(int undoCapacity, int redoCapacity) {
		undoStack = new Queue(undoCapacity);
		redoStack = new Queue(redoCapacity);
	}

	public boolean canUndo() {
		return !undoStack.isCountZero();
	}
	public boolean canRedo() {
		return !redoStack.isCountZero();
	}
    public boolean isUndoableAction(Action action) {
        return action.isUndoable();
    }
    public boolean isRedoableAction(Action action) {
        return action.isRedoable();
    }

	public Vector doAction(Action action) {

		Vector vector = action.doAction();
		// A non-undoable action leaves both stacks as they are; an undoable one starts new
		// history, so pending redo entries are dropped.
		if (action.isUndoable()) {
			undoStack.push(action);
			redoStack.clear();
		}
		return vector;
	}
    public Vector doActionForRstInfo(Action action) {

        action.doAction();
        if (action.isUndoable()) {
            undoStack.push(action);
            redoStack.clear();
        }
        return action.getActionResultInfo();
    }

	public Vector doAction(Vector actions) {
        // LinkedList.contains matches by equals and Vector.equals compares elements, so a
        // different group with equal members also triggers this; the clone keeps the pushed entry
        // from being the same instance as one already on the stack.
        if (undoStack.contains(actions)) {
            actions = (Vector) actions.clone();
        }
		Vector vector = new Vector();
		boolean isUndoable = true;
		// Results are merged without duplicates in first-seen order, and the group counts as
		// undoable only if every member is; each member must return a non-null vector. An empty
		// list is still pushed as an empty group.
		for (int i = 0; i < actions.size(); i++) {
			Vector vector0 = ((Action) actions.get(i)).doAction();
			if (!((Action) actions.get(i)).isUndoable()) {
				isUndoable = false;
			}
			for (int j = 0; j < vector0.size(); j++) {
				if (!vector.contains(vector0.get(j))) {
					vector.add(vector0.get(j));
				}
			}
		}
		if (isUndoable) {
			undoStack.push(actions);
			redoStack.clear();
		}
		return vector;
	}
    public Vector doActionForRstInfo(Vector actions) {
        // Same as doAction(Vector), but result info is merged through ActionTool.mergeResultInfo
        // instead of by equality.
        if (undoStack.contains(actions)) {
            actions = (Vector) actions.clone();
        }
        Vector vector = new Vector();
        boolean isUndoable = true;
        for (int i = 0; i < actions.size(); i++) {
            ((Action) actions.get(i)).doAction();
            Vector vector0 = ((Action) actions.get(i)).getActionResultInfo();
            if (!((Action) actions.get(i)).isUndoable()) {
                isUndoable = false;
            }
            for (int j = 0; j < vector0.size(); j++) {
                ActionTool.mergeResultInfo(vector,
                                       (ActionResultInfo) vector0.get(j));
            }
        }
        if (isUndoable) {
            undoStack.push(actions);
            redoStack.clear();
        }
        return vector;
    }
public Vector appendActionForRstInfo(Vector action, Action act) {
        if (action == null) {
            if(JRLog.isTrace(6)){
                JRLog.trace(6,"Append action to a group of actions which can not be null.");
            }
            return null;
        }
        // An empty vector opens a new group: it goes on the undo stack now, before the action is
        // added, and redo is cleared only here, not on later appends. A non-empty group changes
        // neither stack; one absent from the undo stack only gets a level 6 trace.
        if (action.size() <= 0) {
            undoStack.push(action);
            redoStack.clear();
        } else {
            if (!undoStack.contains(action) && JRLog.isTrace(6)) {
                JRLog.trace(6,
                            "Append action to a group of actions which is not undoable.");
            }
        }
        act.doAction();

        Vector vector = act.getActionResultInfo();
        // Added after the run, to the same Vector the undo stack holds, so the stored group grows
        // in place.
        action.add(act);
        // One non-undoable member takes the whole group off the undo stack; remove drops the first
        // entry equal to the group.
        if (!act.isUndoable() && undoStack.contains(action)) {
            undoStack.remove(action);
        }
        return vector;
    }
    public Vector appendAction(Vector action, Action act) {
        if (action == null) {
            if(JRLog.isTrace(6)){
                JRLog.trace(6,"Append action to a group of actions which can not be null.");
            }
            return null;
        }
        if (action.size() <= 0) {
            undoStack.push(action);
            redoStack.clear();
        } else {
            if (!undoStack.contains(action) && JRLog.isTrace(6)) {
                JRLog.trace(6,
                            "Append action to a group of actions which is not undoable.");
            }
        }
        // Same steps as appendActionForRstInfo, returning the action's own result vector instead
        // of its result info.
        Vector vector = act.doAction();
        action.add(act);
        if (!act.isUndoable() && undoStack.contains(action)) {
            undoStack.remove(action);
        }
        return vector;
    }


    public Vector doSerialActions(Vector builders) {
        Vector action = new Vector();
        Vector vector = new Vector();
        boolean isUndoable = true;

        for (int j = 0; j < builders.size(); j++) {
            // Builders are built and run in list order; an action with no atomic actions is
            // neither run nor added to the group.
            Action sa = ((ActionBuilder) builders.get(j)).build();
            // actions without atomic actions are skipped
            if (sa.getAtomicActionCount() > 0) {

                Vector vector0 = sa.doAction();
                action.add(sa);
                if (!sa.isUndoable()) {
                    isUndoable = false;
                }
                for (int i = 0; i < vector0.size(); i++) {
                    if (!vector.contains(vector0.get(i))) {
                        vector.add(vector0.get(i));
                    }
                }
            }

        }
        // The collected group is pushed even when it is empty because every action was skipped.
        if (isUndoable) {
            undoStack.push(action);
            redoStack.clear();
        }
        return vector;
    }
    public Object doCreatingAction(Action action) {
        // Only atomic action 0 is checked; when it is Creatable it is created and its creation
        // returned, without doAction and without touching either stack; otherwise null.
        if (action.getAtomicAction(0) instanceof Creatable) {
            ( (Creatable) action.getAtomicAction(0)).create();
            return ( (Creatable) action.getAtomicAction(0)).getCreation();
        }
        return null;
    }


	public Vector undoAction() {
		Vector undoInfo = null;
		if (canUndo()) {
			Object object = null;
			object = undoStack.pop();

			// A single action is undone and moves to redo only if it is redoable; otherwise it
			// leaves both stacks.
			if (object instanceof Action) {
				undoInfo = ((Action) object).undo();
				if (((Action) object).isRedoable()) {
					redoStack.push(object);
				}
			} else {
				boolean isRedoable = true;
				Vector vector = (Vector) object;

				undoInfo = new Vector();
				// Members are undone last to first, reversing their run order; non-undoable
				// members are skipped, and the group goes to redo only if every undone member is
				// redoable. Results are merged without duplicates.
				for (int i = vector.size() - 1; i >= 0; i--) {
					Action action = ((Action) vector.get(i));
					if (((Action) action).isUndoable()) {
						Vector vector0 = ((Action) action).undo();
						if (!((Action) vector.get(i)).isRedoable()) {
							isRedoable = false;
						}
						for (int j = 0; j < vector0.size(); j++) {
							if (!undoInfo.contains(vector0.get(j))) {
								undoInfo.add(vector0.get(j));
							}
						}
					}
				}
				if (isRedoable) {
					redoStack.push(vector);
				}
			}
		}
		// Null when the undo stack is empty.
		return undoInfo;
	}
	public Vector redoAction() {
		Vector redoInfo = null;
		if (canRedo()) {
			Object object = null;
			object = redoStack.pop();

			if (object instanceof Action) {
				redoInfo = ((Action) object).redo();
				if (((Action) object).isUndoable()) {
					undoStack.push(object);
				}
			} else {
				boolean isUndoable = true;
				Vector vector = (Vector) object;

				redoInfo = new Vector();
				// Members are redone first to last; non-redoable members are skipped, and the
				// group returns to undo only if every redone member is undoable. The redo stack is
				// not cleared here, so remaining redo entries stay available.
				for (int i = 0; i < vector.size(); i++) {
					Action action = ((Action) vector.get(i));
					if (((Action) action).isRedoable()) {
						Vector vector0 = ((Action) action).redo();
						if (!((Action) vector.get(i)).isUndoable()) {
							isUndoable = false;
						}
						for (int j = 0; j < vector0.size(); j++) {
							if (!redoInfo.contains(vector0.get(j))) {
								redoInfo.add(vector0.get(j));
							}
						}
					}
				}
				if (isUndoable) {
					undoStack.push(vector);
				}
			}
		}
		return redoInfo;
	}
	public void clearStack() {
		undoStack.clear();
		redoStack.clear();
	}
	public int getStackSize() {
		// Gives the undo stack's capacity, not how many entries it holds; the redo capacity can
		// differ under the two-argument constructor.
		return undoStack.capacity;
	}
}
