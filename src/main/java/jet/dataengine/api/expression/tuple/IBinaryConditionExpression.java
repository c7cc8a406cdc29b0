package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * A condition comparing two variables, such as equals or in.
 */
public interface IBinaryConditionExpression extends IConditionExpression, IBinaryBooleanExpression
{
	/**
	 * Sets the first variable of the comparison.
	 */
	void setExpression1(IVariableExpression expression) throws ConditionException;

	/**
	 * Sets the second variable, such as the value list of an in.
	 */
	void setExpression2(IVariableExpression expression) throws ConditionException;
}
