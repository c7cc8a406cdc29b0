package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.INotIn;

/**
 * The not in condition: the value is none of a list.
 */
public final class NotInImpl extends ATupleOperator implements INotIn
{
	/**
	 * The right operand is a list of values, as for in.
	 */
	public int operatorType()
	{
		return OperatorTypes.NOT_IN;
	}
}
