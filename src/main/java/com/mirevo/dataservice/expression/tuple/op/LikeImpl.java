package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;

/**
 * The like condition: the value matches a pattern.
 */
public final class LikeImpl extends ATupleOperator implements IBinaryConditionOperator
{
	/**
	 * Two operands: the value, then the pattern it must match.
	 */
	public int operatorType()
	{
		return OperatorTypes.LIKE;
	}
}
