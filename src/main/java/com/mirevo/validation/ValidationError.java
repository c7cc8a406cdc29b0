package com.mirevo.validation;

/**
 * The result of one failed check. ValidationService records the context and the validator that
 * produced it.
 */
public abstract class ValidationError {
	/** Text that describes the failure. */
	protected String errorMessage;

	/** The context that was checked, set by ValidationService. */
	protected ValidationContext context;

	/** The validator that found the error, set by ValidationService. */
	protected Validator validator;

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Whether the validation stops at this error and returns it, without handling it and
	 * without running the remaining validators.
	 */
	public boolean shouldReturnImmediately() {
		// By default the validator handles the error and the other validators still run. Override
		// to return true to stop here.
		return false;
	}

	public String toString() {
		return getClass().getName() + ": " + errorMessage;
	}
}
