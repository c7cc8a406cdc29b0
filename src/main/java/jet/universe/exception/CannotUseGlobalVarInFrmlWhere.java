package jet.universe.exception;

/**
 * Thrown when a formula used in a where condition refers to a global variable.
 */
public class CannotUseGlobalVarInFrmlWhere extends Exception {

    public CannotUseGlobalVarInFrmlWhere() {
        // The message carries no names; it is the same for every formula.
        super("A formula in a where condition cannot use a global variable");
    }
}
