/*
 * Builds clause text from one operand followed by an operator: the operand's text comes first and
 * the operator's text is appended after it. With an operand "a" and an operator that renders " is
 * null ", the result is "a is null ". The constructor checks only the operator, through
 * setOperator. The operand is stored as given and is first used when the text is built.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * An unchecked expression of one operand followed by its operator, such as "a is null".
 */
public class UnCheckedSingleExpressionImpl extends AUnCheckedExpression implements IUnCheckedSingleExpression
{
	IUnCheckedExpression expression = null;

	public UnCheckedSingleExpressionImpl(IUnCheckedOperator op, IUnCheckedExpression exp) throws ConditionException
	{
		super("Single Unchecked Exp");
		// setOperator throws on a null operator, so construction stops before the operand is
		// stored.
		this.setOperator(op);
		expression = exp;
	}

	public IUnCheckedExpression getExpression()
	{
		return expression;
	}

	public String getStringValue(boolean isPostGre) throws ConditionException
	{
		return expression.getStringValue(isPostGre) + getOperator().getStringValue(isPostGre);
	}

	public int expressionType()
	{
		return ExpressionTypes.UNCHECKED_SINGLE;
	}

	public String toExpString() throws ConditionException
	{
		// Gives the same text as getStringValue with isPostGre set to false.
		return this.getStringValue(false);
	}
}
