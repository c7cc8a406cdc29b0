package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;

/**
 * The or operator, of two operands or of any number.
 */
public final class OrImpl extends ATupleOperator implements IBinaryLogicOperator, IMultiLogicOperator
{
	/**
	 * The two-operand and many-operand forms both report OR, so they compare equal.
	 */
	public int operatorType()
	{
		return OperatorTypes.OR;
	}
}
