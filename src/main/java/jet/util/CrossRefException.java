package jet.util;

import jet.JException;

/**
 * Thrown when the table of cross references between catalog and report objects cannot be read
 * or written.
 */
public class CrossRefException extends JException {
	/**
	 * Carries only a message.
	 */
	public CrossRefException(String message) {
		super(message);
	}
}
