package jet.universe.dsdriver;

/**
 * Thrown when a data driver string is not of the form UDSDriver reads.
 */
public class UDSDriverFormatException extends Exception {

    /**
     * Carries only a message; UDSDriver puts the driver text in it.
     */
    public UDSDriverFormatException(String message) {
        super(message);
    }
}
