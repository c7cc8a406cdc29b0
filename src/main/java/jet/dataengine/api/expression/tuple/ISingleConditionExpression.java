package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * A condition on one variable, such as is null.
 */
public interface ISingleConditionExpression extends IConditionExpression, ISingleBooleanExpression
{
	/**
	 * Sets the one variable the condition tests, such as for is null.
	 */
	void setExpression(IVariableExpression expression) throws ConditionException;
}
