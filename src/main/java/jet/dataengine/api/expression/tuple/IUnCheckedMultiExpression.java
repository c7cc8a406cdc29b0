package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * An unchecked expression of any number of unchecked operands.
 */
public interface IUnCheckedMultiExpression extends IUnCheckedExpression, IMultiBooleanExpression
{
	/**
	 * Gets all the operands, each an unchecked expression.
	 */
	IUnCheckedExpression[] getExpressions();

	void setExpressions(IUnCheckedExpression[] expressions);
}
