package jet.dataengine.api;

/**
 * Thrown by the data engine and the data service when a query, a group or a data source can
 * not do its task. It carries an error key and the arguments of its message.
 */
public class DSException extends Exception {
	private int errorKey;

	/**
	 * Constructs a DSException with an error key, the message arguments and a cause.
	 * @param errorKey the error key.
	 * @param arguments the arguments of the message, may be null.
	 * @param cause the cause, may be null.
	 */
	public DSException(int errorKey, Object[] arguments, Throwable cause) {
		// The message is built before super, since it must be passed to the Exception constructor.
		super(buildMessage(errorKey, arguments, cause), cause);
		this.errorKey = errorKey;
	}

	public DSException(int errorKey, Object[] arguments) {
		this(errorKey, arguments, null);
	}

	public DSException(int errorKey, Throwable cause) {
		this(errorKey, null, cause);
	}

	public DSException(int errorKey) {
		this(errorKey, null, null);
	}

	/**
	 * Constructs a DSException with a plain message.
	 * @param message the message.
	 */
	public DSException(String message) {
		// The error key stays 0 for an exception built from a plain message.
		super(message);
	}

	/**
	 * Gets the error key of this exception.
	 * @return the error key, 0 when the exception was built from a plain message.
	 */
	public int getErrorKey() {
		return errorKey;
	}

	static String buildMessage(int errorKey, Object[] arguments, Throwable cause) {
		StringBuffer sb = new StringBuffer("Error ").append(errorKey);
		// Arguments win over the cause's message. Key 12 with {"a", 3} gives "Error 12: a 3"; no
		// arguments and cause "timeout" gives "Error 12: timeout"; neither gives "Error 12". An
		// empty array counts as no arguments.
		if (arguments != null && arguments.length > 0) {
			sb.append(':');
			for (int i = 0; i < arguments.length; i++) {
				sb.append(' ').append(arguments[i]);
			}
		} else if (cause != null && cause.getMessage() != null) {
			sb.append(": ").append(cause.getMessage());
		}
		return sb.toString();
	}
}
