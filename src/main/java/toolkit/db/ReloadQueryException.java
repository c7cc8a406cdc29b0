package toolkit.db;

/**
 * Thrown when a query cannot be rebuilt from its parsed tree.
 */
public class ReloadQueryException extends Exception {

    /**
     * The message is all the exception carries; no cause is attached.
     */
    public ReloadQueryException(String message) {
        super(message);
    }
}
