package jet.bean;

import jet.JException;

/**
 * Thrown when a report cannot be sent to a fax server.
 */
public class JRFaxServerException extends JException {
	/**
	 * Only the message is kept; no underlying cause is attached.
	 */
	public JRFaxServerException(String message) {
		super(message);
	}
}
