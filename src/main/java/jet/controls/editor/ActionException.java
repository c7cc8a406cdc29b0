package jet.controls.editor;

/**
 * Thrown when an atomic action cannot be applied.
 */
public class ActionException extends RuntimeException {
	/**
	 * Unchecked, so callers of doAtomicAction need not declare it.
	 */
	public ActionException(String message) {
		super(message);
	}
}
