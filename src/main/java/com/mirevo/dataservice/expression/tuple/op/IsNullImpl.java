/*
 * A single-operand condition operator with no state, whose only behavior is returning the
 * OperatorTypes.ISNULL code that callers use to tell it apart.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;

/**
 * The is null condition.
 */
public final class IsNullImpl extends ATupleOperator implements ISingleConditionOperator
{
	public int operatorType()
	{
		return OperatorTypes.ISNULL;
	}
}
