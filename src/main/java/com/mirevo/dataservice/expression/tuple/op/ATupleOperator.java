package com.mirevo.dataservice.expression.tuple.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * Base of the logic and condition operators. Operators compare by operator type alone, so any
 * two operators reporting the same type are equal.
 */
public abstract class ATupleOperator extends AOperator implements ITupleOperator
{
	public boolean equals(Object o)
	{
		// Any IOperator of the same type is equal, not only another tuple operator.
		return o instanceof IOperator ? operatorType() == ((IOperator) o).operatorType() : false;
	}

	public int hashCode()
	{
		// Computed once and kept, 0 meaning not yet computed. For operator type 3 this gives 17 *
		// 37 + 3 = 632.
		if (hashCode == 0)
		{
			hashCode = 17;
			hashCode = hashCode * 37 + operatorType();
		}
		return hashCode;
	}

	/**
	 * Gets the operator as it is written in a condition, such as "=" or "between".
	 */
	public String getStringValue() throws ConditionException
	{
		return OperatorTypes.getOpTypeValue(operatorType());
	}

	public String toString()
	{
		try
		{
			return OperatorTypes.getOpTypeName(operatorType());
		}
		catch (ConditionException e)
		{
			// A type that getOpTypeName rejects prints as its number, so toString never throws.
			return String.valueOf(operatorType());
		}
	}
}
