package jet.universe.exception;

/**
 * Thrown when a catalog file cannot be read.
 */
public class UniverseFileException extends Exception {

    public UniverseFileException(String message) {
        // The message is passed on as given and may be null.
        super(message);
    }
}
