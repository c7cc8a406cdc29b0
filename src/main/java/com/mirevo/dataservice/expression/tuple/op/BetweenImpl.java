package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

/**
 * The between condition: the value lies within two bounds.
 */
public final class BetweenImpl extends ATupleOperator implements ITripleConditionOperator
{
	/**
	 * Three operands: the value, then the lower and upper bound.
	 */
	public int operatorType()
	{
		return OperatorTypes.BETWEEN;
	}
}
