package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IIn;

/**
 * The in condition: the value is one of a list.
 */
public final class InImpl extends ATupleOperator implements IIn
{
	/**
	 * The right operand is a list of values, such as VariableListImpl holds.
	 */
	public int operatorType()
	{
		return OperatorTypes.IN;
	}
}
