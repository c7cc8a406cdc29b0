/*
 * And or or over any number of operands held in one array. The constructor checks the operator
 * first (error 8226) and then passes the array through setExpressions, so construction and
 * replacement share the same null checks (error 8225). The array serves as the operand list for
 * the inherited equals and hashCode and drives both string forms.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;

/**
 * The and or or of any number of operands.
 */
public final class MultiLogicExpressionImpl extends ATupleExpression implements IMultiLogicExpression
{
	private IExpression[] expressions;

	public MultiLogicExpressionImpl(IMultiLogicOperator operator, IExpression[] expressions) throws ConditionException
	{
		super("MULTI LOGIC EXP", operator);
		setExpressions(expressions);
	}

	public int expressionType()
	{
		return ExpressionTypes.MULTI_LOGIC;
	}

	public IExpression[] getExpressions()
	{
		// Returns the stored array itself, not a copy.
		return expressions;
	}

	/**
	 * Replaces the operands; neither the array nor any of its elements may be null.
	 */
	public void setExpressions(IExpression[] expressions) throws ConditionException
	{
		if (expressions == null)
			throw new ConditionException(8225, new Object[] {"sub expression is null"});
		for (int i = 0; i < expressions.length; i++)
		{
			if (expressions[i] == null)
				throw new ConditionException(8225, new Object[] {"sub expression is null"});
		}
		// The caller's array is stored as is; an empty array passes the checks and renders as ""
		// here and as "NAME ( )" in toExpString.
		this.expressions = expressions;
	}

	protected IExpression[] operands()
	{
		return expressions;
	}

	/**
	 * Joins the operands with the operator, each tuple operand in parentheses: "(a = 1) And (b > 2)".
	 */
	public String getStringValue(boolean removeFormula) throws ConditionException
	{
		StringBuffer buf = new StringBuffer();
		String op = opValue();
		for (int i = 0; i < expressions.length; i++)
		{
			if (i > 0)
				buf.append(' ').append(op).append(' ');
			buf.append(operandValue(expressions[i], removeFormula));
		}
		return buf.toString();
	}

	public String toExpString() throws ConditionException
	{
		StringBuffer buf = new StringBuffer(opName());
		buf.append(" (");
		for (int i = 0; i < expressions.length; i++)
		{
			// The first operand follows " " and each later one " , ", so operands X and Y give
			// "NAME ( X , Y )".
			buf.append(i == 0 ? " " : " , ").append(expressions[i].toExpString());
		}
		buf.append(" )");
		return buf.toString();
	}
}
