package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * Thrown when the input does not follow the search condition grammar.
 */
public class ParseException extends Exception {

    public ParseException() {
        super();
    }

    public ParseException(String message) {
        super(message);
    }
}
