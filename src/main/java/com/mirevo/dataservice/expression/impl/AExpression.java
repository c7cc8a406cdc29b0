package com.mirevo.dataservice.expression.impl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * Root of the expression implementations: holds the name given at construction, the cached
 * hash code of the subclasses and whether the expression stands in parentheses.
 */
public abstract class AExpression implements IExpression
{
	protected String name;
	/**
	 * Zero until a subclass computes and caches its hash code.
	 */
	protected int hashCode = 0;
	/**
	 * False unless a subclass sets it.
	 */
	protected boolean isParenthesized = false;

	public AExpression(String name) throws ConditionException
	{
		this.name = name;
	}

	/**
	 * Gets the name of this expression.
	 * 
	 * @return the name given at construction.
	 * @exception ConditionException
	 */
	public String getName() throws ConditionException
	{
		return name;
	}

	/**
	 * Gets whether this expression stands in parentheses.
	 * 
	 * @return true if it is parenthesized.
	 */
	public boolean isParenthesized()
	{
		return isParenthesized;
	}

	/**
	 * The description of toExpString, so that logs and messages show the tree.
	 */
	public String toString()
	{
		try
		{
			return toExpString();
		}
		catch (ConditionException e)
		{
			// If toExpString fails, toString falls back to the name, so it never throws
			// ConditionException.
			return name;
		}
	}
}
