/*
 * Condition on a value and two bounds under the TRIPLE_CONDITION type. It keeps its three operands
 * itself rather than using the binary base, and it checks them for null with error 8228, both in
 * the constructor and through the checked helper used by the setters. It lists them in order to
 * the inherited equals and hashCode through operands().
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * A condition on a value and two bounds, such as "amount between 10 and 20".
 */
public final class TripleConditionExpressionImpl extends ATupleExpression implements ITripleConditionExpression
{
	private IExpression exp1;
	private IExpression exp2;
	private IExpression exp3;

	public TripleConditionExpressionImpl(ITripleConditionOperator operator, IExpression exp1, IExpression exp2,
			IExpression exp3) throws ConditionException
	{
		super("TRIPLE CONDITION EXP", operator);
		if (exp1 == null || exp2 == null || exp3 == null)
			throw new ConditionException(8228, new Object[] {"sub expression is null"});
		this.exp1 = exp1;
		this.exp2 = exp2;
		this.exp3 = exp3;
	}

	public int expressionType()
	{
		return ExpressionTypes.TRIPLE_CONDITION;
	}

	public IExpression getExpression1()
	{
		return exp1;
	}

	public IExpression getExpression2()
	{
		return exp2;
	}

	public IExpression getExpression3()
	{
		return exp3;
	}

	public void setExpression1(IVariableExpression expression) throws ConditionException
	{
		exp1 = checked(expression);
	}

	public void setExpression2(IVariableExpression expression) throws ConditionException
	{
		exp2 = checked(expression);
	}

	public void setExpression3(IVariableExpression expression) throws ConditionException
	{
		exp3 = checked(expression);
	}

	/**
	 * All three setters use this helper, so they reject null with the same code as the
	 * constructor.
	 */
	private static IExpression checked(IExpression expression) throws ConditionException
	{
		if (expression == null)
			throw new ConditionException(8228, new Object[] {"sub expression is null"});
		return expression;
	}

	protected IExpression[] operands()
	{
		// A new array on each call, in value, first bound, second bound order; equality compares
		// position by position.
		return new IExpression[] {exp1, exp2, exp3};
	}

	public String getStringValue(boolean removeFormula) throws ConditionException
	{
		// Operands are not parenthesized, and " and " is fixed text: "amount", "between", "10" and
		// "20" give "amount between 10 and 20".
		return exp1.getStringValue(removeFormula) + " " + opValue() + " " + exp2.getStringValue(removeFormula)
				+ " and " + exp3.getStringValue(removeFormula);
	}

	public String toExpString() throws ConditionException
	{
		// Gives "NAME ( X , Y , Z )" in operand order.
		return opName() + " ( " + exp1.toExpString() + " , " + exp2.toExpString() + " , "
				+ exp3.toExpString() + " )";
	}
}
