package com.mirevo.validation;

/**
 * Thrown when a validator handles an error by stopping the validation, or when the validation
 * fails on another exception (then that exception is the cause).
 */
public class ValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	/** The error that led to this exception, set by ValidationService. */
	protected ValidationError error;

	public ValidationException() {
		super();
	}

	public ValidationException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param msgKey the code of the message that tells of the failure
	 * @param msgParams the values the message takes
	 * @param cause the exception behind the failure, or null
	 */
	public ValidationException(int msgKey, Object[] msgParams, Throwable cause) {
		// E.g. code 5 with parameters {"a"} gives "error 5 [a]".
		super("error " + msgKey + (msgParams == null ? "" : " " + java.util.Arrays.asList(msgParams)), cause);
	}

	public String getMessage() {
		String message = super.getMessage();
		// The no-argument form, or a null cause, leaves the message null; then the error's own
		// text is used, once error is set.
		if (message == null && error != null) {
			message = error.getErrorMessage();
		}
		return message;
	}
}
