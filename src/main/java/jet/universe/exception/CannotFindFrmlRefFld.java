package jet.universe.exception;

/**
 * Thrown when a formula refers to a field that cannot be found.
 */
public class CannotFindFrmlRefFld extends Exception {

    /**
     * The formula name comes first here, though the message names the field first.
     */
    public CannotFindFrmlRefFld(String formulaName, String fieldName) {
        super("The field " + fieldName + " that the formula " + formulaName + " refers to cannot be found");
    }
}
