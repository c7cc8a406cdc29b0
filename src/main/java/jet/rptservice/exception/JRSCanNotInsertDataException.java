package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * Thrown when data cannot be inserted where the caller asked.
 */
public class JRSCanNotInsertDataException extends JRScheduleException {
	/**
	 * Sets no error code or cause of its own; the type alone tells what failed.
	 */
	public JRSCanNotInsertDataException() {
	}
}
