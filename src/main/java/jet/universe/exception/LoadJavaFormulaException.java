package jet.universe.exception;

/**
 * Thrown when the compiled formula classes cannot be loaded; the code tells the step that
 * failed.
 */
public class LoadJavaFormulaException extends Exception {

    private int code;

    public LoadJavaFormulaException(int code) {
        // The code shows in the message as well, for example "(3)".
        super("Cannot load the Java formulas (" + code + ")");
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
