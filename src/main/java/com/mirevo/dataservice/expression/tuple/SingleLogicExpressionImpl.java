/*
 * Negation of one operand under the SINGLE_LOGIC type; the base checks the operand and operator,
 * and this class adds a setter for any expression and a prefix string form.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;

/**
 * The not of one operand: a boolean expression or a boolean variable.
 */
public final class SingleLogicExpressionImpl extends ASingleTupleExpression implements ISingleLogicExpression
{
	public SingleLogicExpressionImpl(ISingleLogicOperator operator, IExpression expression) throws ConditionException
	{
		super("SINGLE LOGIC EXP", operator, expression);
	}

	public int expressionType()
	{
		return ExpressionTypes.SINGLE_LOGIC;
	}

	/**
	 * Any expression is accepted; null fails with 8227, like the constructor.
	 */
	public void setExpression(IExpression expression) throws ConditionException
	{
		if (expression == null)
			throw new ConditionException(8227, new Object[] {"sub expression is null"});
		this.expression = expression;
	}

	public String getStringValue(boolean removeFormula) throws ConditionException
	{
		// The operand is always parenthesized, even a plain variable: operator value op and
		// operand x give "op (x)".
		return opValue() + " (" + expression.getStringValue(removeFormula) + ")";
	}
}
