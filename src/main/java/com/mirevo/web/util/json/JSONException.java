package com.mirevo.web.util.json;

/**
 * Thrown when a text is no valid JSON, or a JSON value is missing or of another type.
 */
public class JSONException extends Exception {
	private static final long serialVersionUID = 1L;

	public JSONException(Throwable cause) {
		// The cause's message is reused, so the org.json error text shows unchanged.
		super(cause.getMessage(), cause);
	}
}
