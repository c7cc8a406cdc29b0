package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;

/**
 * The not like condition: the value does not match a pattern.
 */
public final class NotLikeImpl extends ATupleOperator implements IBinaryConditionOperator
{
	/**
	 * Two operands: the value, then the pattern it must not match.
	 */
	public int operatorType()
	{
		return OperatorTypes.NOT_LIKE;
	}
}
