package jet.universe.exception;

/**
 * Thrown when the Java code of the formulas cannot be generated or compiled.
 */
public class GenerateFormulasCodeException extends Exception {

    public GenerateFormulasCodeException(String message) {
        // The message is passed on as given and may be null.
        super(message);
    }
}
