package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationError;

/**
 * What a ChartValidator returns once its check is done; the outcome stands in the context.
 */
public class ChartValidationError extends ValidationError {
	public ChartValidationError() {
		// Every chart gets the same message, so the outcome must be read from the context flags.
		errorMessage = "chart checked, see the validation context";
	}
}
