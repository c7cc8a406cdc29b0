package jet.dataengine.api.expression;

/**
 * An expression with one operand.
 */
public interface ISingle extends IExpression
{
	/**
	 * Returns the only operand of this expression.
	 */
	IExpression getExpression();
}
