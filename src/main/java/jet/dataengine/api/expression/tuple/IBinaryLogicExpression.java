/*
 * Lets both operands be replaced; unlike the condition setters, these accept any IExpression, not
 * just variable expressions.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * A logic expression joining two boolean operands.
 */
public interface IBinaryLogicExpression extends ILogicExpression, IBinaryBooleanExpression
{
	void setExpression1(IExpression expression) throws ConditionException;

	void setExpression2(IExpression expression) throws ConditionException;
}
