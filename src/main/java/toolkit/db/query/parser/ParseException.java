package toolkit.db.query.parser;

/**
 * Thrown when a text is no query QueryParser can read.
 */
public class ParseException extends Exception {

	public ParseException() {
		super();
	}

	/**
	 * Messages from QueryParser give the offending text and its position.
	 */
	public ParseException(String message) {
		super(message);
	}
}
