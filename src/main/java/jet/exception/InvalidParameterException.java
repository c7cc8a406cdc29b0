package jet.exception;

import jet.JException;

/**
 * Thrown when a parameter value or a parameter definition is not valid.
 */
public class InvalidParameterException extends JException {
	/**
	 * This class keeps no other field, so the message is the only detail.
	 */
	public InvalidParameterException(String message) {
		super(message);
	}
}
