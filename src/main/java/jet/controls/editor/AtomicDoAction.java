package jet.controls.editor;

import jet.controls.JetObject;

/**
 * One reversible step on a report object: each call of doAtomicAction undoes the previous one.
 */
public abstract class AtomicDoAction {
	/**
	 * the object the action works on
	 */
	protected JetObject actionObject;

	/**
	 * Calling it twice in a row restores the state before the first call.
	 */
	public abstract void doAtomicAction();

	public abstract void dump();
}
