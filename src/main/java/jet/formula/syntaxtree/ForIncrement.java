package jet.formula.syntaxtree;

/**
 * The last part of for (init; condition; increment), which may be empty.
 */
public class ForIncrement extends ForInit {

	/**
	 * Same shape as ForInit: an optional assignment run after each pass.
	 */
	public ForIncrement(AssignmentExpression expression) {
		super(expression);
	}
}
