package jet.universe.exception;

/**
 * Thrown when the formula of the given name does not compile.
 */
public class FormulaHasGrammarError extends Exception {

    public FormulaHasGrammarError(String formulaName) {
        // Only the name is kept; the text of the grammar error is not.
        super("The formula " + formulaName + " has a grammar error");
    }
}
