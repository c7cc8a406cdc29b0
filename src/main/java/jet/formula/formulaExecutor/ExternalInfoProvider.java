package jet.formula.formulaExecutor;

import java.sql.Timestamp;

/**
 * Supplies the time base line and the selected date to the time-line built-in functions when a
 * formula is executed.
 */
public interface ExternalInfoProvider {
	Timestamp getTimeBaseLine();

	Timestamp getSelectedDate();
}
