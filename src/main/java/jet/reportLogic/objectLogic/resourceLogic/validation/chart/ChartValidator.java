package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationError;
import com.mirevo.validation.Validator;

/**
 * Base of the validators that check whether a chart still works with a new data set. Each records
 * what it finds in the flags of the ChartValidationContext, so the error it returns carries no
 * result and stops nothing.
 */
public abstract class ChartValidator extends Validator {
	/**
	 * @return what the validator checks, as the flags it sets are read
	 */
	public abstract String getDescription();

	/**
	 * Left empty, so a returned error is dropped and never stops the run.
	 */
	protected void handleValidationError(ValidationError error) {
	}
}
