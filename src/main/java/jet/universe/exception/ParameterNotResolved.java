package jet.universe.exception;

/**
 * Thrown when a parameter the query uses has no value.
 */
public class ParameterNotResolved extends Exception {

    public ParameterNotResolved(String paramName) {
        // A null name shows as "null" in the message.
        super("The parameter " + paramName + " is not resolved");
    }
}
