package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * Root of the logic and condition expressions: an operator over operands that yields true or
 * false for each tuple. Two tuple expressions are equal when their types, operators and operands
 * are.
 */
public abstract class ATupleExpression extends AExpression implements ITupleExpression
{
	protected final ITupleOperator operator;

	public ATupleExpression(String name, ITupleOperator operator) throws ConditionException
	{
		super(name);
		// A null operator fails construction with error code 8226, as for calculate expressions.
		if (operator == null)
			throw new ConditionException(8226, new Object[] {"operator is null"});
		this.operator = operator;
	}

	public ITupleOperator getOperator()
	{
		return operator;
	}

	/**
	 * Gets the operands of this expression, in order.
	 */
	protected abstract IExpression[] operands();

	/**
	 * Gets the operator as written in a condition, such as "=" or "between".
	 */
	protected String opValue() throws ConditionException
	{
		return OperatorTypes.getOpTypeValue(operator.operatorType());
	}

	/**
	 * Gets the operator's type name, such as "EQUALS".
	 */
	protected String opName() throws ConditionException
	{
		return OperatorTypes.getOpTypeName(operator.operatorType());
	}

	/**
	 * Gets the string value of an operand, in parentheses when it is a tuple expression itself.
	 */
	protected static String operandValue(IExpression exp, boolean removeFormula) throws ConditionException
	{
		// Only tuple operands get parentheses, so a nested condition keeps its grouping while a
		// plain variable is written bare.
		if (exp instanceof ITupleExpression)
			return "(" + exp.getStringValue(removeFormula) + ")";
		return exp.getStringValue(removeFormula);
	}

	/**
	 * Makes no checks; construction and setters already reject null operands.
	 */
	public void check() throws ConditionException
	{
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof ATupleExpression))
			return false;
		ATupleExpression e = (ATupleExpression) o;
		// Operands are compared in order, so the same operands in another order are unequal.
		if (e.expressionType() != expressionType() || !operator.equals(e.getOperator()))
			return false;
		IExpression[] mine = operands();
		IExpression[] others = e.operands();
		// Multi logic expressions can hold any number of operands, so the lengths are compared
		// before the loop.
		if (mine.length != others.length)
			return false;
		for (int i = 0; i < mine.length; i++)
		{
			if (mine[i] == null ? others[i] != null : !mine[i].equals(others[i]))
				return false;
		}
		return true;
	}

	/**
	 * Recomputed on each call, since the operands can be replaced.
	 */
	public int hashCode()
	{
		int h = 17;
		// Starts from 17 * 37 + operator hash, then multiplies by 37 and adds each operand hash in
		// order.
		h = h * 37 + operator.hashCode();
		IExpression[] mine = operands();
		for (int i = 0; i < mine.length; i++)
			h = h * 37 + (mine[i] == null ? 0 : mine[i].hashCode());
		return h;
	}
}
