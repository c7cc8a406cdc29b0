/*
 * Condition on one operand, such as a null test, under the SINGLE_CONDITION type; the base checks
 * the operand and operator, and this class adds a variable-only setter and the postfix string
 * form.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * A condition on one variable or calculation, such as "amount is null".
 */
public final class SingleConditionExpressionImpl extends ASingleTupleExpression implements ISingleConditionExpression
{
	public SingleConditionExpressionImpl(ISingleConditionOperator operator, IExpression expression) throws ConditionException
	{
		super("SINGLE CONDITION EXP", operator, expression);
	}

	public int expressionType()
	{
		return ExpressionTypes.SINGLE_CONDITION;
	}

	/**
	 * Only a variable expression can be set, and null fails with 8227, as in the constructor.
	 */
	public void setExpression(IVariableExpression expression) throws ConditionException
	{
		if (expression == null)
			throw new ConditionException(8227, new Object[] {"sub expression is null"});
		this.expression = expression;
	}

	public String getStringValue(boolean removeFormula) throws ConditionException
	{
		// The operator follows the operand without parentheses: operand "amount" and operator
		// value "is null" give "amount is null".
		return expression.getStringValue(removeFormula) + " " + opValue();
	}
}
