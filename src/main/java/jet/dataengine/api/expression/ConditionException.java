package jet.dataengine.api.expression;

import jet.dataengine.api.DSException;

/**
 * Thrown when an expression (a condition, a calculation or a sort) is built or evaluated with
 * operands or operators that do not fit. It carries an error key and the message arguments.
 */
public class ConditionException extends Exception {
	private int errorKey;

	public ConditionException(int errorKey, Object[] arguments, Throwable cause) {
		// The message is built by a static method because the call to super must come first.
		super(message(errorKey, arguments, cause), cause);
		this.errorKey = errorKey;
	}

	public ConditionException(int errorKey, Object[] arguments) {
		this(errorKey, arguments, null);
	}

	public ConditionException(int errorKey, Throwable cause) {
		this(errorKey, null, cause);
	}

	public ConditionException(int errorKey) {
		this(errorKey, null, null);
	}

	/**
	 * Gets the error key of this exception.
	 * @return the error key.
	 */
	public int getErrorKey() {
		return errorKey;
	}

	/**
	 * Arguments win over the cause. Key 12 with arguments {"x", "y"} gives "Error 12: x y", and
	 * the cause's message is left out. With neither, the message is just "Error 12".
	 */
	private static String message(int errorKey, Object[] arguments, Throwable cause) {
		StringBuffer sb = new StringBuffer("Error ").append(errorKey);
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
