package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * A comparison of two operands, such as "amount > 100" or "state in (CA, NY)"; each operand is a
 * variable, a variable list or a calculation over a variable.
 */
public final class BinaryConditionExpressionImpl extends ABinaryTupleExpression implements IBinaryConditionExpression
{
	public BinaryConditionExpressionImpl(IBinaryConditionOperator operator, IExpression exp1, IExpression exp2) throws ConditionException
	{
		super("BINARY CONDITION EXP", operator, exp1, exp2);
	}

	public int expressionType()
	{
		return ExpressionTypes.BINARY_CONDITION;
	}

	/**
	 * The constructor accepts any expression, but this setter accepts only variable expressions;
	 * null still fails with 8225.
	 */
	public void setExpression1(IVariableExpression expression) throws ConditionException
	{
		if (expression == null)
			throw new ConditionException(8225, new Object[] {"sub expression is null"});
		// Replacing an operand changes equals and hashCode, which are computed from the current
		// operands.
		exp1 = expression;
	}

	public void setExpression2(IVariableExpression expression) throws ConditionException
	{
		if (expression == null)
			throw new ConditionException(8225, new Object[] {"sub expression is null"});
		exp2 = expression;
	}
}
