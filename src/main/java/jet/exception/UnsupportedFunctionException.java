package jet.exception;

/**
 * Thrown by a method that the object it is called on does not support.
 */
public class UnsupportedFunctionException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare it; the message never changes.
	 */
	public UnsupportedFunctionException() {
		super("unsupported function");
	}
}
