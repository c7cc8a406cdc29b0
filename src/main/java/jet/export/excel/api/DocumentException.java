package jet.export.excel.api;

/**
 * Thrown when an Excel document cannot be built or written.
 */
public class DocumentException extends Exception {
	/**
	 * Wraps the cause, so callers handle one checked exception type.
	 */
	public DocumentException(Throwable cause) {
		super(cause);
	}
}
