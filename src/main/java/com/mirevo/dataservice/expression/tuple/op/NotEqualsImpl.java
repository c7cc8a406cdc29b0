/*
 * A two-operand condition operator with no state, whose only behavior is returning the
 * OperatorTypes.NOT_EQUALS code that identifies its comparison to callers.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;

/**
 * The not equals condition.
 */
public final class NotEqualsImpl extends ATupleOperator implements IBinaryConditionOperator
{
	public int operatorType()
	{
		return OperatorTypes.NOT_EQUALS;
	}
}
