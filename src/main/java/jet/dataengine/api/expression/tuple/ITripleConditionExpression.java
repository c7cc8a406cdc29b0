/*
 * Sets the three operands of a condition such as between; every setter takes only variable
 * expressions and may throw ConditionException.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * A condition on three variables, such as between.
 */
public interface ITripleConditionExpression extends IConditionExpression, ITripleTupleExpression
{
	/**
	 * The operands are read back through ITriple's getExpression1 to getExpression3.
	 */
	void setExpression1(IVariableExpression expression) throws ConditionException;

	void setExpression2(IVariableExpression expression) throws ConditionException;

	void setExpression3(IVariableExpression expression) throws ConditionException;
}
