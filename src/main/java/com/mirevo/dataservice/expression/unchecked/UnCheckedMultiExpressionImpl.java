package com.mirevo.dataservice.expression.unchecked;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * This class contains a set of UnCheckedExpression which are connected by a
 * specified operator. The operator must be either "AND" or "OR".
 * 
 *
 */
public class UnCheckedMultiExpressionImpl extends AUnCheckedExpression implements IUnCheckedMultiExpression 
{
	IUnCheckedExpression[] expressions = null;

	/**
	 * Create a muti-expression which has a string operator.
	 *
	 * @param o
	 *            the string operator.
	 * @param exps
	 *            the sub expressions.
	 *            
	 * @exception  ConditionException          
	 */
	public UnCheckedMultiExpressionImpl(IUnCheckedOperator o, IUnCheckedExpression[] exps) throws ConditionException
	{
		super ("Multi Unchecked Exp");
		this.setOperator(o);
		expressions = exps;
	}

	/**
	 * Gets the sub expressions of this UnCheckedMulti expression.
	 * 
	 * @return the sub expressions of this UnCheckedMultiExpression.
	 */
	public IUnCheckedExpression[] getExpressions() 
	{
		return expressions;
	}

	/**
	 * Sets the sub expressions of this UnCheckedMulti expression.
	 * 
	 * @param exps
	 *            the sub expressions of this UnCheckedMultiExpression
	 */
	public void setExpressions(IUnCheckedExpression[] exps) 
	{
		expressions = exps;
	}

	/**
	 * Gets the WHERE string clause of this expression.
	 * 
	 * @return the WHERE string clause of this expression.
	 * @exception ConditionException
	 */
	public String getStringValue(boolean isPostGre) throws ConditionException 
	{
		// Returns an empty string when the array is null or every element is null, so callers can
		// drop an empty group instead of emitting a bare operator.
		if (expressions == null || this.isEmpty()) return "";

		// This replaces the stored array with its non-null elements, so rendering changes the
		// field and a later getExpressions sees the compacted array.
		expressions = compactExpressions();

		// A single remaining operand is returned as is, without the operator or the PostgreSQL
		// parentheses.
		if (expressions.length ==1)
		{
			return expressions[0].getStringValue(isPostGre);
		}

		StringBuffer strBuff = new StringBuffer();
		// Only the PostgreSQL form wraps the group in parentheses; the other form relies on the
		// caller for grouping. For example, with operands A, B and an operator rendering as " AND
		// ", the result is "(A AND B)" when isPostGre is true and "A AND B" otherwise.
		if (isPostGre)
			strBuff.append("(");
		for (int i = 0; i < expressions.length; i++) 
		{
			strBuff.append(expressions[i].getStringValue(isPostGre));
			if (i != expressions.length -1)
			{
				strBuff.append(this.getOperator().getStringValue(isPostGre));				
			}
		}
		if (isPostGre)
			strBuff.append(")");

		return strBuff.toString();
	}

	/**
	 * Returns a new array in the original order with null entries removed.
	 */
	private IUnCheckedExpression[] compactExpressions()
	{
		List exps = new ArrayList();
		for (int i = 0; i < expressions.length; i++)
		{
			if (expressions[i] != null)
				exps.add(expressions[i]);
		}
		return (IUnCheckedExpression[])exps.toArray(new IUnCheckedExpression[0]);
	}

	private boolean isEmpty()
	{
		for (int i = 0; i < expressions.length; i++)
		{
			if (expressions[i] != null)
				return false;
		}
		return true;
	}

	/**
	 * Gets the unchecked expression type.
	 * 
	 * @return the unchecked expression type.
	 */
	public int expressionType() 
	{
		return 6291456;
	}

	/**
	 * Gets the description of this expression.
	 * 
	 * @return a string of the description of this expression.
	 * @exception ConditionException
	 */
	public String toExpString() throws ConditionException 
	{
		return this.getStringValue(false);
	}
}
