package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * Thrown when the template of a report cannot be read into the information the service gives about it.
 */
public class JRTemplateParseException extends JRScheduleException {
	/**
	 * Sets no error code or cause; the type alone tells what failed.
	 */
	public JRTemplateParseException() {
	}
}
