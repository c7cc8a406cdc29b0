package jet.universe.businesslogic;

/**
 * The failures of editing a business logic or business view.
 */
public class BLException extends Exception {

    /**
     * Base of all editing failures, so one catch can handle them all.
     */
    public BLException(String message) {
        super(message);
    }
}
