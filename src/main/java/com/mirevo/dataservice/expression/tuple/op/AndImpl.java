package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;

/**
 * The and operator, of two operands or of any number.
 */
public final class AndImpl extends ATupleOperator implements IBinaryLogicOperator, IMultiLogicOperator
{
	/**
	 * The two-operand and many-operand forms both report AND, so they compare equal.
	 */
	public int operatorType()
	{
		return OperatorTypes.AND;
	}
}
