/*
 * Tests that its one operand holds a value. A variable serves as its own node, while a calculated
 * expression is evaluated first to produce one. The result is the negation of that node's isNull.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * True when a variable or a calculated value IS NOT NULL.
 */
public final class IsNotNullImpl extends ASingleLogicExpression {

	public IsNotNullImpl(IFilterExpression arg0) throws FilterException {
		super(arg0);
	}

	@Override
	public int FilterType() {
		// 20482 is 0x5002: it has the boolean and single-operand bits of ExpTypes, so both
		// isBooleanEXP and isSingleEXP accept it.
		return 20482;
	}

	@Override
	public String toExpString() throws ConditionException {
		return " (" + value.toExpString() + ") IS NOT NULL ";
	}

	@Override
	public boolean interpret() throws FilterException {
		int type = value.FilterType();
		IVarNode node;
		// The variable test comes first because a CalRefImpl carries the variable bit and the sign
		// bit, so it also passes isCalculateEXP.
		if (ExpTypes.isVariable(type))
			node = (IVarNode) value;
		else if (ExpTypes.isCalculateEXP(type))
			node = ((ICalculateExpression) value).interpret();
		else
			throw new UnsupportedOperationException("5850 UnSupport data type");
		// Any operand that is neither a variable nor a calculation has already thrown
		// UnsupportedOperationException.
		return !node.isNull();
	}
}
