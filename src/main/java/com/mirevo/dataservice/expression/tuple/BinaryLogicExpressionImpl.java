/*
 * And or or of two operands under the BINARY_LOGIC type; construction, rendering and equality come
 * from the binary base, and the setters replace an operand in place.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;

/**
 * The and or or of two operands, each a boolean expression or a boolean variable.
 */
public final class BinaryLogicExpressionImpl extends ABinaryTupleExpression implements IBinaryLogicExpression
{
	public BinaryLogicExpressionImpl(IBinaryLogicOperator operator, IExpression exp1, IExpression exp2) throws ConditionException
	{
		super("BINARY LOGIC EXP", operator, exp1, exp2);
	}

	public int expressionType()
	{
		return ExpressionTypes.BINARY_LOGIC;
	}

	/**
	 * Accepts any expression, unlike the condition setters, which take variables; null fails with
	 * 8225, the same code the constructor uses.
	 */
	public void setExpression1(IExpression expression) throws ConditionException
	{
		if (expression == null)
			throw new ConditionException(8225, new Object[] {"sub expression is null"});
		// The hash code is recomputed from the operands, so replacing one changes it while the
		// expression may sit in a hash-based collection.
		exp1 = expression;
	}

	public void setExpression2(IExpression expression) throws ConditionException
	{
		if (expression == null)
			throw new ConditionException(8225, new Object[] {"sub expression is null"});
		exp2 = expression;
	}
}
