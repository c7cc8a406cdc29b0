/*
 * Base for one-operand tuple expressions: it rejects a null operand with error 8227, hands the
 * operand to the inherited equals and hashCode, and renders the expression form, while each
 * subclass supplies its own readable string.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * Base of the tuple expressions over one operand.
 */
public abstract class ASingleTupleExpression extends ATupleExpression
{
	protected IExpression expression;

	public ASingleTupleExpression(String name, ITupleOperator operator, IExpression expression) throws ConditionException
	{
		super(name, operator);
		if (expression == null)
			throw new ConditionException(8227, new Object[] {"sub expression is null"});
		this.expression = expression;
	}

	public IExpression getExpression()
	{
		return expression;
	}

	protected IExpression[] operands()
	{
		return new IExpression[] {expression};
	}

	public String toExpString() throws ConditionException
	{
		// Gives "NAME ( X )", where NAME is the operator type name and X the operand's own
		// expression string.
		return opName() + " ( " + expression.toExpString() + " )";
	}
}
