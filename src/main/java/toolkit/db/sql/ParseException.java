package toolkit.db.sql;

/**
 * Thrown when the input does not follow the search condition grammar.
 */
public class ParseException extends Exception {

    public ParseException() {
        super();
    }

    /**
     * The message is passed to Exception and returned by getMessage.
     */
    public ParseException(String message) {
        super(message);
    }
}
