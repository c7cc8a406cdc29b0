/*
 * Declares callbacks for the stages of a validation: begin, each context, each validator, an
 * error, an exception and end. Each callback receives the service and event args whose unused
 * members are null.
 */
package com.mirevo.validation;

/**
 * Follows a validation: ValidationService calls each registered handler at every step.
 */
public interface ValidateEventHandlable {
	public void onBeginValidate(ValidationService service, ValidationEventArgs args);

	public void onNextValidationContext(ValidationService service, ValidationEventArgs args);

	public void onNextValidator(ValidationService service, ValidationEventArgs args);

	public void onValidationError(ValidationService service, ValidationEventArgs args);

	public void onValidationException(ValidationService service, ValidationEventArgs args);

	public void onEndValidate(ValidationService service, ValidationEventArgs args);
}
