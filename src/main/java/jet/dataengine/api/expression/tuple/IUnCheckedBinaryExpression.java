package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * An unchecked expression of two unchecked operands.
 */
public interface IUnCheckedBinaryExpression extends IUnCheckedExpression, IBinaryBooleanExpression
{
	/**
	 * Gets the first operand, itself an unchecked expression.
	 */
	IUnCheckedExpression getExpression1();

	IUnCheckedExpression getExpression2();
}
