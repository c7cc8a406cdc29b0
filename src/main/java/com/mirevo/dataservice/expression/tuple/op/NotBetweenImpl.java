package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

/**
 * The not between condition: the value lies outside two bounds.
 */
public final class NotBetweenImpl extends ATupleOperator implements ITripleConditionOperator
{
	/**
	 * Three operands: the value, then the two bounds it lies outside.
	 */
	public int operatorType()
	{
		return OperatorTypes.NOT_BETWEEN;
	}
}
