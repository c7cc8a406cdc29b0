package jet.client.api;

/**
 * Thrown when the report server answers a request with an error status.
 */
public class JRResponseException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The status is kept apart from the message so that callers can test it without parsing text.
	 */
	private final int responseCode;

	public JRResponseException(int responseCode, String message) {
		// The message puts the status in front, for example "404 Not Found".
		super(responseCode + " " + message);
		this.responseCode = responseCode;
	}

	/**
	 * @return the HTTP status of the answer
	 */
	public int getResponseCode() {
		return responseCode;
	}
}
