package jet.report.fax;

/**
 * A fax that cannot be sent.
 */
public class FaxException extends Exception {

    /**
     * This stays constant so that serialized exceptions of this class can still be read.
     */
    private static final long serialVersionUID = 1L;

    public FaxException(String message) {
        super(message);
    }
}
