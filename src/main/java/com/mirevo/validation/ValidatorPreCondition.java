package com.mirevo.validation;

/**
 * The outcome of one validator run: which validator class ran, which error class it returned and
 * whether it failed. Two preconditions are equal when these three agree, whatever validator
 * instance ran.
 */
public class ValidatorPreCondition {
	private final Validator validator;
	private final Class validatorClass;
	private final Class errorClass;
	private final boolean failed;

	public ValidatorPreCondition(Validator validator, Class validatorClass, Class errorClass, boolean failed) {
		this.validator = validator;
		this.validatorClass = validatorClass;
		this.errorClass = errorClass;
		this.failed = failed;
	}

	public Validator getValidator() {
		return validator;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ValidatorPreCondition)) {
			return false;
		}
		ValidatorPreCondition other = (ValidatorPreCondition) obj;
		// The validator instance is left out, so a precondition matches any run of the same class
		// with the same error class and outcome.
		return failed == other.failed && validatorClass == other.validatorClass && errorClass == other.errorClass;
	}

	public int hashCode() {
		// Built from the same three fields as equals, so equal preconditions always hash alike.
		return (validatorClass == null ? 0 : validatorClass.hashCode()) * 31
				+ (errorClass == null ? 0 : errorClass.hashCode()) + (failed ? 1 : 0);
	}
}
