package com.mirevo.dataservice.expression.unchecked;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * Base of the unchecked expressions that join sub expressions with an operator; the clause text
 * is built from the texts of the parts, with no name or type checks.
 */
public abstract class AUnCheckedExpression extends AExpression implements IUnCheckedExpression
{
	/**
	 * Set by the single and triple expression constructors, which fail on a null operator before
	 * anything else.
	 */
	private IUnCheckedOperator operator;

	public AUnCheckedExpression(String name) throws ConditionException
	{
		super(name);
	}

	/**
	 * Sets the operator; a null operator fails with error code 8226.
	 */
	public void setOperator(IUnCheckedOperator op) throws ConditionException
	{
		if (op == null)
			throw new ConditionException(8226, new Object[] {"operator is null"});
		operator = op;
	}

	public IUnCheckedOperator getOperator()
	{
		return operator;
	}

	public String toString()
	{
		try
		{
			return getStringValue(false);
		}
		catch (ConditionException e)
		{
			// Falls back to the name given at construction, so toString never throws.
			return name;
		}
	}
}
