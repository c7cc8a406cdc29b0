package jet.dataengine.api.expression;

/**
 * A node of an expression tree: a variable, a condition, a calculation or a set expression.
 */
public interface IExpression
{
	/**
	 * Gets the type code of this expression, one of ExpressionTypes' codes.
	 */
	int expressionType();

	String getName() throws ConditionException;

	/**
	 * Gets the text of this expression; removeFormula drops the formula marks of its names.
	 */
	String getStringValue(boolean removeFormula) throws ConditionException;

	boolean isParenthesized();

	/**
	 * Like getName and getStringValue, this may throw ConditionException, which callers must catch
	 * or declare.
	 */
	String toExpString() throws ConditionException;
}
