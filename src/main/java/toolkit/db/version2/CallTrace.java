package toolkit.db.version2;

/**
 * Not thrown: it is logged to record the calls that led to the place it is created at.
 */
public class CallTrace extends Exception {

    /**
     * The stack trace, filled in when the object is built, is what gets logged.
     */
    public CallTrace() {
        super("Call trace");
    }

    public CallTrace(String message) {
        super(message);
    }
}
