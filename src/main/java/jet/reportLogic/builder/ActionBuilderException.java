package jet.reportLogic.builder;

/**
 * Thrown when a builder is given objects or parameters it can not build an action from.
 */
public class ActionBuilderException extends RuntimeException {
	public ActionBuilderException(String message) {
		super(message);
	}

	/**
	 * Wraps a failure raised while building and keeps it as the cause.
	 */
	public ActionBuilderException(Throwable cause) {
		super(cause);
	}
}
