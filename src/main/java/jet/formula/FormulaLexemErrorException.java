package jet.formula;

/**
 * Thrown by the lexer when the text of a formula cannot be split into tokens, such as an
 * unterminated string.
 */
public class FormulaLexemErrorException extends Exception {

	public FormulaLexemErrorException(String message) {
		super(message);
	}
}
