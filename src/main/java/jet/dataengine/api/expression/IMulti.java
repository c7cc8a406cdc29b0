package jet.dataengine.api.expression;

/**
 * An expression with any number of operands.
 */
public interface IMulti extends IExpression
{
	/**
	 * Returns the operands as an array, since their count is not fixed.
	 */
	IExpression[] getExpressions();
}
