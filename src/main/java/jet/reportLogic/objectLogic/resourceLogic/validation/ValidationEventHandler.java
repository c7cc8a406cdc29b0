package jet.reportLogic.objectLogic.resourceLogic.validation;

import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidateEventHandlable;
import com.mirevo.validation.ValidationEventArgs;
import com.mirevo.validation.ValidationService;

/**
 * Traces the course of a validation run: the validators run on each context, the errors they
 * find and the exceptions they throw, each tagged with the check that started the run.
 */
public class ValidationEventHandler implements ValidateEventHandlable {
	/**
	 * This is prefixed to every trace line; a null source shows as "null".
	 */
	private String source;

	/**
	 * @param source the check that runs the validation, as it appears in the trace
	 */
	public ValidationEventHandler(String source) {
		this.source = source;
	}

	public void onBeginValidate(ValidationService service, ValidationEventArgs args) {
		// Every event traces at the same level, 6, so a whole run is shown or hidden together.
		JRLog.trace(6, source + ": begin validation");
	}

	public void onNextValidationContext(ValidationService service, ValidationEventArgs args) {
		JRLog.trace(6, source + ": validate " + args.getContext());
	}

	public void onNextValidator(ValidationService service, ValidationEventArgs args) {
		// The validator is named by its class only, so two instances of one class look alike in
		// the trace.
		JRLog.trace(6, source + ": run " + args.getValidator().getClass().getName());
	}

	public void onValidationError(ValidationService service, ValidationEventArgs args) {
		JRLog.trace(6, source + ": " + args.getValidator().getClass().getName() + " found "
				+ args.getError());
	}

	public void onValidationException(ValidationService service, ValidationEventArgs args) {
		// The exception is only traced here, neither caught nor rethrown; the service decides
		// whether the run goes on.
		JRLog.trace(6, source + ": " + args.getValidator().getClass().getName() + " failed",
				args.getException());
	}

	public void onEndValidate(ValidationService service, ValidationEventArgs args) {
		JRLog.trace(6, source + ": end validation");
	}
}
