package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBinaryConditionExpression;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * The Abstract class for binary condition expression
 *
 */

public abstract class ABinaryConditionExpression implements IBinaryConditionExpression
{
	/** The left side value of expression*/
	protected IFilterExpression leftValue = null;
	/** The right side value of expression*/
	protected IFilterExpression rightValue = null;
	
	/**
	 * Protected constructor
	 * @param leftValue
	 * @param rightValue
	 * @throws FilterException
	 */
	protected ABinaryConditionExpression(IFilterExpression leftValue, IFilterExpression rightValue) throws FilterException
	{
		// Both operands must be a variable or a calculated expression; anything else is rejected
		// here, so interpret() can assume one of those two kinds.
		int type = 0;
		
		type = leftValue.FilterType();
		if (ExpTypes.isVariable(type) || ExpTypes.isCalculateEXP(type))
		{
			this.leftValue = leftValue;
		}
		else
		{
			// Code 5822 marks a bad left operand and 5823 a bad right one, so callers can tell
			// which side failed.
			throw new FilterException(5822, new String[] { " Misinput filter expression! " });//$NON-NLS-1$
		}
		
		// A null operand throws NullPointerException at this call rather than FilterException.
		type = rightValue.FilterType();
		if (ExpTypes.isVariable(type) || ExpTypes.isCalculateEXP(type))
		{
			this.rightValue = rightValue;
		}
		else
		{
			throw new FilterException(5823, new String[] { " Misinput filter expression! " });//$NON-NLS-1$
		}
	}

	/**
	 * Get left result of expression
	 * @return
	 */
	public IFilterExpression getLeftValue()
	{
		return leftValue;
	}

	/**
	 * Get right result of expression
	 * @return
	 */
	public IFilterExpression getRightValue()
	{
		return rightValue;
	}

	/**
	 * Set left result of expression
	 */
	public void setLeftValue(IFilterExpression leftValue)
	{
		this.leftValue = leftValue;
	}

	/**
	 * Set right result of expression
	 */
	public void setRightValue(IFilterExpression rightValue)
	{
		this.rightValue = rightValue;
	}	
}
