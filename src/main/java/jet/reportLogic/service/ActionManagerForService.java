/*
 * Runs report actions for a service caller and keeps an undo and redo history. Each stack entry is
 * a single Action or a Vector of Actions, paired with an ActionContext at the same position in
 * undoContexts or redoContexts. The doAction family executes actions and collects their results,
 * and the processUndoRedoStack overloads record what can be undone. Every push, pop, remove or
 * clear on undoStack or redoStack is repeated on the matching context queue. undoAction and
 * redoAction move entries between the stacks, swapping operations 1 and 2 in the context and then
 * naming unnamed data-container slots from the step's results. The ForRstInfo variants do the same
 * moves with ActionResultInfo lists merged through ActionTool and leave the context as stored.
 */
package jet.reportLogic.service;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionResultInfo;
import jet.rptservice.api.infocenter.IReportViewCenter;

public class ActionManagerForService extends ActionManager {

	/**
	 * Contexts kept in step with undoStack: position k holds the context of the undo entry at
	 * position k, which getUndoActionRVC relies on.
	 */
	private Queue undoContexts = null;

	/**
	 * Contexts kept in step with redoStack in the same way, read by getRedoActionRVC.
	 */
	private Queue redoContexts = null;
	
	/**
	 * Construct an action manager whose undo and redo queues share the same size.
	 * @param undoCount The max count undo is
	 */
	public ActionManagerForService(int undoCount) {
		super(undoCount);
		undoContexts = new Queue(undoCount);
		redoContexts = new Queue(undoCount);
	}

	/**
	 * Each context queue is built with the same count passed to the superclass for its stack, so
	 * the two sides of each pair share one capacity.
	 */
	public ActionManagerForService(int undoCount, int redoCount) {
		super(undoCount, redoCount);
		undoContexts = new Queue(undoCount);
		redoContexts = new Queue(redoCount);
	}
	
	/**
	 * Runs the action directly; irpvc is not used and nothing is recorded for undo.
	 */
	public Vector doAction(Action action, IReportViewCenter irpvc) {
		return action.doAction();
	}

	/**
	 * Runs each action in list order and merges their result Vectors, keeping the first occurrence
	 * of each element by equals; e.g. results [a, b] then [b, c] give [a, b, c].
	 */
	public Vector doAction(Vector actions, IReportViewCenter irpvc) {
		Vector vector = new Vector();
		for (int i = 0; i < actions.size(); i++) {
			Vector vc = ((Action) actions.get(i)).doAction();
			for (int j = 0; j < vc.size(); j++) {
				if (!vector.contains(vc.get(j)))
					vector.add(vc.get(j));
			}
		}
		return vector;
	}

	/**
	 * Without a view center the inherited handling is used; with one, the action is run and its
	 * own ActionResultInfo list is returned unmerged.
	 */
	public Vector doActionForRstInfo(Action action, IReportViewCenter irpvc) {
		if (irpvc == null)
			return super.doActionForRstInfo(action);
		else {
			action.doAction();
			return action.getActionResultInfo();
		}
	}

	/**
	 * With a view center, runs the actions in order and folds each ActionResultInfo into one list
	 * through ActionTool.mergeResultInfo, so a later info on the same component can replace or
	 * drop an earlier one.
	 */
	public Vector doActionForRstInfo(Vector actions, IReportViewCenter irpvc) {
		if (irpvc == null)
			return super.doActionForRstInfo(actions);
		else {
			Vector vector = new Vector();
			for (int i = 0; i < actions.size(); i++) {
				Action action = (Action) actions.get(i);
				action.doAction();
				Vector tmpVt = action.getActionResultInfo();
				for(int j = 0; j < tmpVt.size(); j++)
					ActionTool.mergeResultInfo(vector, (ActionResultInfo) tmpVt.get(j));
			}

			return vector;
		}
	}

	public Vector appendActionForRstInfo(Vector actions, Action action,
			IReportViewCenter irpvc) {
		if (irpvc == null)
			return super.appendActionForRstInfo(actions, action);
		else {
			if (actions == null) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
							"Append action to a group of actions which can not be null.");
				}
				return null;
			} else {
				// The action runs before it is appended, so if doAction throws the group is left
				// unchanged.
				action.doAction();
				Vector vcInfo = action.getActionResultInfo();
				actions.add(action);
				return vcInfo;
			}
		}
	}

	/**
	 * A single undoable action is pushed with its context and both redo sides are cleared, because
	 * a new step ends the redo history; with a non-null group, only the group is checked by
	 * updateUndoStack and action is not recorded.
	 */
	public void processUndoRedoStack(Action action, Vector actions,
			ActionContext context) {
		if (actions == null) {
			if (action.isUndoable()) {
				undoStack.push(action);
				redoStack.clear();

				undoContexts.push(context);
				redoContexts.clear();
			}
		} else {
			updateUndoStack(actions, context);
		}
	}

	/**
	 * A null results Vector means a fresh group, recorded as one undo entry only when every member
	 * is undoable; otherwise the given Vector is re-checked by updateUndoStack.
	 */
	public void processUndoRedoStack(Vector actions, Vector actResults,
			ActionContext context) {
		if (actResults == null) {
			// When an equal group is already stored, a clone is pushed instead of the caller's
			// Vector, so the two entries are separate objects.
			if (undoStack.contains(actions)) {
				actions = (Vector) actions.clone();
			}

			boolean canUndo = true;
			for (int i = 0; i < actions.size(); i++) {
				if (!((Action) actions.get(i)).isUndoable()) {
					canUndo = false;
					break;
				}
			}

			if (canUndo) {
				undoStack.push(actions);

				undoContexts.push(context);
				redoStack.clear();
				redoContexts.clear();
			}
		} else {
			updateUndoStack(actResults, context);
		}
	}

	/**
	 * Keeps a stored group in step with its members: an all-undoable group not yet on the stack is
	 * pushed with its context and redo is cleared, and a group that now holds a non-undoable
	 * action is taken off the stack along with its context.
	 */
	private void updateUndoStack(Vector actResults, ActionContext context) {
		boolean canUndo = true;
		for (int i = 0; i < actResults.size(); i++) {
			if (!((Action) actResults.get(i)).isUndoable()) {
				canUndo = false;
				// Stops at the first action that is not undoable, so the removal branch below runs.
				break;
			}
		}

		if (canUndo) {
			if (!undoStack.contains(actResults)) {
				undoStack.push(actResults);
				undoContexts.push(context);
				redoStack.clear();
				redoContexts.clear();
			}
		} else {
			if (undoStack.contains(actResults)) {
				// The position is read before removal so the context queue drops the entry at the
				// same position.
				int indx = undoStack.indexOf(actResults);
				undoStack.remove(actResults);
				undoContexts.remove(indx);
			}

		}

	}

	/**
	 * Undo the last operation.
	 * 
	 * @return the action results of the stored context if the undone action
	 *         can be redone, otherwise the results of the undo itself
	 */
	public Vector undoAction() {
		if (canUndo()) {
			ActionContext returnContext = null;
			Vector retResult = null;

			Object undoActionObj = undoStack.pop();

			// Popping the context together with its entry keeps both sides the same length.
			ActionContext context = (ActionContext) undoContexts.pop();
			
			// Operations 1 and 2 in the stored context are swapped before the undo, and
			// fillDataContainerResults then names empty slots from the containers the undo
			// returns.
			context = appendActionForRstInfo(context);

			if (undoActionObj instanceof Action) {
				retResult = ((Action) undoActionObj).undo();

				if (((Action) undoActionObj).isRedoable()) {
					// The filled context, not the one as stored, is what the redo stack keeps.
					returnContext = fillDataContainerResults(context, retResult);
					redoStack.push(undoActionObj);
					redoContexts.push(returnContext);
				}
			} else {
				boolean isRedoable = true;
				Vector actions = (Vector) undoActionObj;

				retResult = new Vector();
				// Members are undone last to first; members that are not undoable are skipped and
				// have no effect on isRedoable.
				for (int i = actions.size() - 1; i >= 0; i--) {
					Action action = (Action) actions.get(i);
					if (action.isUndoable()) {
						Vector vcResult = action.undo();

						if (!((Action) actions.get(i)).isRedoable())
							isRedoable = false;
						for (int j = 0; j < vcResult.size(); j++) {
							if (!retResult.contains(vcResult.get(j)))
								retResult.add(vcResult.get(j));
						}
					}
				}

				// The group moves to the redo stack only if every undone member is redoable;
				// otherwise it leaves the history together with its context.
				if (isRedoable) {
					returnContext = fillDataContainerResults(context, retResult);
					redoStack.push(actions);
					redoContexts.push(returnContext);
				}
			}
			// With a redo entry recorded, the caller gets the context's adjusted ActionResult
			// array as a Vector; otherwise the raw undo results.
			if(returnContext == null)
				return retResult;
			else
				return new Vector(Arrays.asList(returnContext.getActionResults()));
		} else
			return null;
	}

	/**
	 * Same stack moves as undoAction, but results are merged ActionResultInfo lists and the
	 * context is moved without swapping operations or filling names.
	 */
	public Vector undoActionForRstInfo() {
		if (canUndo()) {
			Vector retResult = null;

			Object undoActionObj = undoStack.pop();

			ActionContext context = (ActionContext) undoContexts.pop();

			if (undoActionObj instanceof Action) {
				((Action) undoActionObj).undo();
				retResult = ((Action) undoActionObj).getActionResultInfo();

				if (((Action) undoActionObj).isRedoable()) {
					redoStack.push(undoActionObj);
					redoContexts.push(context);
				}
			} else {
				boolean isRedoable = true;
				Vector actions = (Vector) undoActionObj;

				retResult = new Vector();
				for (int i = actions.size() - 1; i >= 0; i--) {
					Action action = (Action) actions.get(i);
					if (action.isUndoable()) {
						((Action) action).undo();
						Vector vcResult = action.getActionResultInfo();

						if (!((Action) actions.get(i)).isRedoable())
							isRedoable = false;
						for (int j = 0; j < vcResult.size(); j++) {
							ActionTool.mergeResultInfo(retResult, (ActionResultInfo) vcResult.get(j));
						}
					}
				}

				if (isRedoable) {
					redoStack.push(actions);
					redoContexts.push(context);
				}
			}
			ActionTool.processParentRstInfo(retResult);
			return retResult;
		} else
			return null;
	}

	/**
	 * Redo the last undone operation.
	 * 
	 * @return the action results of the stored context if the redone action
	 *         can be undone again, otherwise the results of the redo itself
	 */
	public Vector redoAction() {
		// Mirror of undoAction: pops from the redo side, swaps operations in the context and runs
		// redo, returning the entry to the undo side when it is undoable.
		if (canRedo()) {
			Vector retResult = null;
			ActionContext returnContext = null;

			Object redoActionObj = redoStack.pop();
			
			ActionContext context = (ActionContext) redoContexts.pop();
			
			context = appendActionForRstInfo(context);

			if (redoActionObj instanceof Action) {
				retResult = ((Action) redoActionObj).redo();

				if (((Action) redoActionObj).isUndoable()) {
					returnContext = fillDataContainerResults(context, retResult);
					undoStack.push(redoActionObj);
					undoContexts.push(returnContext);
				}
			} else {
				boolean isUndoable = true;
				Vector actions = (Vector) redoActionObj;

				retResult = new Vector();
				// Members are redone first to last, the reverse of the undo order; the group
				// returns to the undo stack only when every redone member is undoable.
				for (int i = 0; i < actions.size(); i++) {
					Action action = (Action) actions.get(i);
					if (action.isRedoable()) {
						Vector vcResult = action.redo();

						if (!((Action) actions.get(i)).isUndoable())
							isUndoable = false;
						for (int j = 0; j < vcResult.size(); j++) {
							if (!retResult.contains(vcResult.get(j)))
								retResult.add(vcResult.get(j));
						}
					}
				}

				if (isUndoable) {
					returnContext = fillDataContainerResults(context, retResult);
					undoStack.push(actions);
					undoContexts.push(returnContext);
				}

			}

			if(returnContext == null)
				return retResult;
			else
				return new Vector(Arrays.asList(returnContext.getActionResults()));
		} else
			return null;
	}

	/**
	 * Redo counterpart of undoActionForRstInfo; the context is moved back unchanged.
	 */
	public Vector redoActionForRstInfo() {
		if (canRedo()) {
			Vector retResult = null;

			Object redoActionObj = redoStack.pop();

			ActionContext context = (ActionContext) redoContexts.pop();

			if (redoActionObj instanceof Action) {
				((Action) redoActionObj).redo();
				retResult = ((Action) redoActionObj).getActionResultInfo();

				if (((Action) redoActionObj).isUndoable()) {
					undoStack.push(redoActionObj);
					undoContexts.push(context);
				}
			} else {
				boolean isUndoable = true;
				Vector actions = (Vector) redoActionObj;

				retResult = new Vector();
				for (int i = 0; i < actions.size(); i++) {
					Action action = (Action) actions.get(i);
					if (action.isRedoable()) {
						((Action) action).redo();
						Vector vcResult = action.getActionResultInfo();

						if (!((Action) actions.get(i)).isUndoable())
							isUndoable = false;
						for (int j = 0; j < vcResult.size(); j++) {
							ActionTool.mergeResultInfo(retResult, (ActionResultInfo) vcResult.get(j));
						}
					}
				}

				if (isUndoable) {
					undoStack.push(actions);
					undoContexts.push(context);
				}

			}
			ActionTool.processParentRstInfo(retResult);
			return retResult;
		} else
			return null;
	}

	/**
	 * Reads the context paired with the newest undo entry, which relies on undoContexts and
	 * undoStack having the same count; at least one entry is expected.
	 */
	public IReportViewCenter getUndoActionRVC() {
		ActionContext actionContext = (ActionContext) undoContexts
				.get(undoStack.getCount() - 1);
		return actionContext.getIReportViewCenter();
	}

	/**
	 * Same lookup for the newest redo entry, relying on equal counts in redoContexts and
	 * redoStack.
	 */
	public IReportViewCenter getRedoActionRVC() {
		ActionContext actionContext = (ActionContext) redoContexts
				.get(redoStack.getCount() - 1);
		return actionContext.getIReportViewCenter();
	}

	/**
	 * Clearing the queues as well keeps a stale context from pairing with a later entry.
	 */
	public void clearStack() {
		super.clearStack();
		undoContexts.clear();
		redoContexts.clear();
	}
	
	/**
	 * for a vector of actionResults,  three cases:
	 * 1. the object with valid instance name, don't care of it
	 * 2. the object without name, and the operation is 1:
	 * 		find the data containers whose names are not yet in the results, and fill them into the ActionResults
	 * 3. for other cases, just return the original one.
	 * @param container
	 * @param actionResults
	 */
	private ActionContext fillDataContainerResults(ActionContext container, Vector actionResults){
		// Worked case: results [named A op 1, unnamed op 1, unnamed op 2] with containers A and B
		// in actionResults. A is taken, so slot 1 becomes a DataContainerActionResult named B with
		// its operation and data level, and slot 2 is untouched. A slot with no unused container
		// left stays unnamed, and elements that are not JetRptDataContainer are ignored.
		ActionResult[] results = container.getActionResults();
		// Names already used by the results are gathered first, so no name is handed out twice.
		ArrayList dContainer = new ArrayList();
		for (int j = 0; j < results.length; j++){
			if (results[j].getObjectName() != null){
				dContainer.add(results[j].getObjectName());
			}
		}
		for (int j = 0; j < results.length; j++){
			// Each unnamed result with operation 1 is given a name from a data container in
			// actionResults that is not yet used; the first match is kept for the slot.
			if (results[j].getObjectName() == null && results[j].getOperation() == 1){
				Object object = null;
				for (int k = 0; k < actionResults.size(); k++){
					object = actionResults.elementAt(k);
					if (object instanceof JetRptDataContainer){
						JetRptDataContainer container2 = (JetRptDataContainer) object;
						if (!dContainer.contains(container2.getInstName())){
							int operation = ( (ActionResult) results[j]).getOperation();
							int l = ( (ActionResult) results[j]).getDataLevel();
							results[j] = new DataContainerActionResult(container2.getInstName(), operation, l);
							dContainer.add(container2.getInstName());
							break;
						}
					}
				}
			}
		}
		return container;
	}
	
	/**
	 * Operation 1 becomes 2 keeping its name, and operation 2 becomes 1 with its name dropped,
	 * leaving an unnamed operation-1 slot for fillDataContainerResults to name. Other operations
	 * keep their entry. New entries are written into the array from getActionResults and the same
	 * context is returned.
	 */
	private ActionContext appendActionForRstInfo(ActionContext context){
		ActionResult[] results = context.getActionResults();
		for(int i = 0; i < results.length; i++){
			String name = null;
			int operation = 0;
			int dataLevel = results[i].getDataLevel();
			// swap operations 1 and 2 so the stored results describe the reverse action
			switch(results[i].getOperation()){
				case 1:
					name = results[i].getObjectName();
					operation = 2;
					break;
				case 2:
					operation = 1;
					break;
			}
			if(operation != 0)
				results[i] = new DataContainerActionResult(name, operation, dataLevel);
		}
		return context;
	}
}
