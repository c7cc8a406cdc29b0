/*
 * A two-operand condition operator with no state, whose only behavior is returning the
 * OperatorTypes.LESS_THAN_EQUALS code that identifies its comparison to callers.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;

/**
 * The less than or equals condition.
 */
public final class LessThanEqualsImpl extends ATupleOperator implements IBinaryConditionOperator
{
	public int operatorType()
	{
		return OperatorTypes.LESS_THAN_EQUALS;
	}
}
