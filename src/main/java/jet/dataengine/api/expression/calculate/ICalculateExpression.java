package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;

/**
 * An arithmetic or string calculation on variables.
 */
public interface ICalculateExpression extends IExpression
{
	/**
	 * Returns the operator, such as IAbsolute, that this calculation applies.
	 */
	ICalculateOperator getOperator();
}
