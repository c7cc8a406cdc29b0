package com.mirevo.dataservice.expression.set.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * Base of the set operators: an operator made from its information (the sort columns or the top
 * N count). Two set operators are equal when their types and information are.
 */
public abstract class ASetOperator extends AOperator
{
	protected final IOperatorInformation information;

	public ASetOperator(IOperatorInformation information) throws ConditionException
	{
		// An operator without information has nothing to sort or count by; error code 8226, as
		// for a missing operator.
		if (information == null)
			throw new ConditionException(8226, new Object[] {"operator information is null"});
		this.information = information;
	}

	public boolean equals(Object o)
	{
		// The constructor keeps information non-null, so equals and hashCode use it without a null
		// check; the type comparison keeps sort and top N operators apart.
		return o instanceof ASetOperator && operatorType() == ((ASetOperator) o).operatorType()
				&& information.equals(((ASetOperator) o).information);
	}

	public int hashCode()
	{
		return operatorType() * 37 + information.hashCode();
	}
}
