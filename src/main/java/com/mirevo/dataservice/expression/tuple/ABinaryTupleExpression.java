/*
 * Base for two-operand conditions and logic expressions: it rejects a null operand with error
 * 8225, hands both operands in order to the inherited equals and hashCode, and builds both string
 * forms.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * Base of the tuple expressions over two operands, rendered as "left op right".
 */
public abstract class ABinaryTupleExpression extends ATupleExpression
{
	/**
	 * Not final, so subclass setters can replace operands; equality and hash follow the current
	 * values.
	 */
	protected IExpression exp1;
	protected IExpression exp2;

	public ABinaryTupleExpression(String name, ITupleOperator operator, IExpression exp1, IExpression exp2) throws ConditionException
	{
		super(name, operator);
		if (exp1 == null || exp2 == null)
			throw new ConditionException(8225, new Object[] {"sub expression is null"});
		this.exp1 = exp1;
		this.exp2 = exp2;
	}

	public IExpression getExpression1()
	{
		return exp1;
	}

	public IExpression getExpression2()
	{
		return exp2;
	}

	protected IExpression[] operands()
	{
		return new IExpression[] {exp1, exp2};
	}

	public String getStringValue(boolean removeFormula) throws ConditionException
	{
		// Tuple operands are wrapped by operandValue, so an And over "a = 1" and "b > 2" reads "(a
		// = 1) And (b > 2)".
		return operandValue(exp1, removeFormula) + " " + opValue() + " " + operandValue(exp2, removeFormula);
	}

	public String toExpString() throws ConditionException
	{
		return "( " + exp1.toExpString() + " ) " + opName() + " ( " + exp2.toExpString() + " )";
	}
}
