package jet.dataengine.api.expression;

/**
 * An expression with three operands.
 */
public interface ITriple extends IExpression
{
	/**
	 * The three operands are read one by one, first to third.
	 */
	IExpression getExpression1();

	IExpression getExpression2();

	IExpression getExpression3();
}
