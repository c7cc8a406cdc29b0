package jet.rptservice.api.exception;

import jet.JRException;

/**
 * Thrown when a report run cannot go on: its data, parameters or layout fail, or the run waits for
 * the caller; its message comes from the error code.
 */
public class JRScheduleException extends JRException {
	public JRScheduleException() {
	}

	public JRScheduleException(int errCode) {
		super(errCode);
	}

	/**
	 * Wraps a cause, such as a DSException, with no error code of its own.
	 */
	public JRScheduleException(Throwable cause) {
		super(cause);
	}

	public JRScheduleException(int errCode, Throwable cause) {
		super(errCode, cause);
	}

	public JRScheduleException(int errCode, Object[] params, Throwable cause) {
		super(errCode, params, cause);
	}
}
