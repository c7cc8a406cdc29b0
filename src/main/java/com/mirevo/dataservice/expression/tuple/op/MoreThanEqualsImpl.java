/*
 * A two-operand condition operator with no state, whose only behavior is returning the
 * OperatorTypes.MORE_THAN_EUQALS code that identifies its comparison to callers.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;

/**
 * The more than or equals condition.
 */
public final class MoreThanEqualsImpl extends ATupleOperator implements IBinaryConditionOperator
{
	public int operatorType()
	{
		return OperatorTypes.MORE_THAN_EUQALS;
	}
}
