/*
 * Equals comparison operator; through the tuple operator base it equals any operator reporting the
 * same EQUALS type.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;

/**
 * The equals condition.
 */
public final class EqualsImpl extends ATupleOperator implements IBinaryConditionOperator
{
	public int operatorType()
	{
		return OperatorTypes.EQUALS;
	}
}
