package jet.universe.exception;

/**
 * Thrown when a security entry of the catalog cannot be found or used.
 */
public class SecurityEntryException extends Exception {

    public SecurityEntryException(String message) {
        // The message is passed on as given and may be null.
        super(message);
    }
}
