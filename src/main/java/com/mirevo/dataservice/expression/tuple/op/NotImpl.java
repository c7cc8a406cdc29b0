package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;

/**
 * The not operator of a single logic expression.
 */
public final class NotImpl extends ATupleOperator implements ISingleLogicOperator
{
	/**
	 * Takes one logic expression as its operand, not a value.
	 */
	public int operatorType()
	{
		return OperatorTypes.NOT;
	}
}
