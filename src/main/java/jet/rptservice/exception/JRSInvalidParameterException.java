package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * Thrown when a call to the report service names a report set, report, object or setting that is
 * not valid.
 */
public class JRSInvalidParameterException extends JRScheduleException {
	public JRSInvalidParameterException() {
	}

	public JRSInvalidParameterException(int errCode) {
		super(errCode);
	}

	public JRSInvalidParameterException(Throwable cause) {
		super(cause);
	}

	/**
	 * The code, its params and the cause are all handed unchanged to JRScheduleException.
	 */
	public JRSInvalidParameterException(int errCode, Object[] params, Throwable cause) {
		super(errCode, params, cause);
	}
}
