package com.mirevo.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks one kind of ValidationContext. A validator runs only when each of its dependencies (the
 * outcomes of validators that ran before it) has been met.
 */
public abstract class Validator {
	/** The ValidatorPreCondition entries this validator waits for. */
	protected List dependencies = new ArrayList(2);

	/**
	 * Checks the context.
	 *
	 * @return the error found, or NoError.getInstance() when the check passes (never null)
	 */
	protected abstract ValidationError check(ValidationContext context);

	/**
	 * Handles an error this validator returned; throws to stop the validation.
	 */
	protected abstract void handleValidationError(ValidationError error) throws ValidationException;

}
