package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * Thrown when the template of a sub-report cannot be found or loaded.
 */
public class JRSubReportMissedException extends JRScheduleException {
	/**
	 * The only constructor, so every instance carries an error code and the cause of the failed
	 * load.
	 */
	public JRSubReportMissedException(int errCode, Throwable cause) {
		super(errCode, cause);
	}
}
