package jet.reportLogic.action;

/**
 * An atomic action that can be undone and redone.
 */
public interface UndoRedoable {
	/**
	 * @return the object the undo worked on
	 */
	Object undo();

	/**
	 * @return the object the redo worked on
	 */
	Object redo();

	/**
	 * Whether undo() may be called now.
	 */
	boolean isUndoable();

	/**
	 * Whether redo() may be called now.
	 */
	boolean isRedoable();

	/**
	 * @return the action that reverses this one
	 */
	AtomicAction getConverse();
}
