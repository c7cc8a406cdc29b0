package jet.server.api;

/**
 * Thrown when the report server cannot answer an engine's request.
 */
public class RptServerException extends Exception {
	/**
	 * Fixed at 1 so serialized forms stay readable while the class keeps its fields.
	 */
	private static final long serialVersionUID = 1L;

	public RptServerException(String message) {
		super(message);
	}
}
