package jet.universe.exception;

/**
 * Thrown when the where formula of a query does not compile.
 */
public class QueryWhereFormulaGrammarError extends Exception {

    public QueryWhereFormulaGrammarError(String formulaName) {
        // Only the name is kept; the text of the grammar error is not.
        super("The where formula " + formulaName + " of the query has a grammar error");
    }
}
