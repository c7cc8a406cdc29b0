package com.mirevo.validation;

/**
 * What a validation event tells its handlers; a member is null where the event has none.
 */
public class ValidationEventArgs {
	private final ValidationContext context;
	private final Validator validator;
	private final ValidationError error;
	private final ValidationException exception;

	/**
	 * Any argument may be null; it is null wherever the event has no such member.
	 */
	public ValidationEventArgs(ValidationContext context, Validator validator, ValidationError error,
			ValidationException exception) {
		this.context = context;
		this.validator = validator;
		this.error = error;
		this.exception = exception;
	}

	public ValidationContext getContext() {
		return context;
	}

	public Validator getValidator() {
		return validator;
	}

	public ValidationError getError() {
		return error;
	}

	public ValidationException getException() {
		return exception;
	}
}
