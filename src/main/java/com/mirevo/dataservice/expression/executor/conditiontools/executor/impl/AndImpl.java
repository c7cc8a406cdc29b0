package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IMultiExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * Joins any number of conditions with AND; the operands are checked in order and the check stops
 * at the first that decides the result.
 */
public final class AndImpl implements IMultiExpression, IBooleanExpression {

	private IFilterExpression[] values = null;

	public AndImpl(IFilterExpression[] values) {
		this.values = values;
	}

	@Override
	public IFilterExpression[] getValues() {
		return values;
	}

	@Override
	public int FilterType() {
		// 0x80003001: the sign bit with 0x3000 marks a multi logic, and the 0x1000 bit a
		// condition.
		return -2147471359;
	}

	@Override
	public String toExpString() throws ConditionException {
		StringBuffer buf = new StringBuffer(" (");
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				buf.append(" AND ");
			buf.append(values[i].toExpString());
		}
		return buf.append(") ").toString();
	}

	@Override
	public boolean interpret() throws FilterException {
		// An empty operand array gives true.
		for (int i = 0; i < values.length; i++) {
			if (!valueOf(values[i]))
				return false;
		}
		return true;
	}

	/**
	 * The truth of one operand: a condition is interpreted, a BIT variable gives its value; any
	 * other operand is not a truth value.
	 */
	static boolean valueOf(IFilterExpression value) throws FilterException {
		// A null BIT variable counts as false.
		int type = value.FilterType();
		if (ExpTypes.isBooleanEXP(type))
			return ((IBooleanExpression) value).interpret();
		if (ExpTypes.isVariable(type) && ((IVarNode) value).getDataType() == Types.BIT)
			return !((IVarNode) value).isNull() && ((IVarNode) value).getBoolean();
		// This is an unchecked exception, not a FilterException, so callers catching
		// FilterException do not catch it.
		throw new UnsupportedOperationException("5850 UnSupport data type");
	}
}
