package jet.dataengine.api.expression;

/**
 * An expression with two operands.
 */
public interface IBinary extends IExpression
{
	/**
	 * Operands are numbered in order; this returns the first of the two.
	 */
	IExpression getExpression1();

	IExpression getExpression2();
}
