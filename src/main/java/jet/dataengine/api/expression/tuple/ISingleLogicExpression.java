package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * A logic expression on one boolean operand (not).
 */
public interface ISingleLogicExpression extends ILogicExpression, ISingleBooleanExpression
{
	/**
	 * Sets the boolean operand that the not negates.
	 */
	void setExpression(IExpression expression) throws ConditionException;
}
