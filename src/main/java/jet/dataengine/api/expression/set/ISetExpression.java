package jet.dataengine.api.expression.set;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;

/**
 * An expression on a whole set of tuples.
 */
public interface ISetExpression extends IExpression
{
	/**
	 * Gets the operator, such as a sort or a top N operator.
	 */
	IOperator getOperator();

	/**
	 * Gets the tuple or set expression this one applies to; null when it applies to all tuples.
	 */
	IExpression getExpression();
}
