/*
 * Evaluates a disjunction. The operands are tried left to right through AndImpl.valueOf, which
 * accepts conditions and BIT variables, and the first true one ends the loop. toExpString joins
 * the operand texts with OR inside parentheses.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IMultiExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * Joins any number of conditions with OR; the operands are checked in order and the check stops
 * at the first that decides the result.
 */
public final class OrImpl implements IMultiExpression, IBooleanExpression {

	private IFilterExpression[] values = null;

	public OrImpl(IFilterExpression[] values) {
		this.values = values;
	}

	@Override
	public IFilterExpression[] getValues() {
		return values;
	}

	@Override
	public int FilterType() {
		// -2147471358 is 0x80003002. It holds the multi bits 0x80003000 of ExpTypes plus the
		// boolean bit, and it is one above AndImpl's 0x80003001.
		return -2147471358;
	}

	@Override
	public String toExpString() throws ConditionException {
		StringBuffer buf = new StringBuffer(" (");
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				buf.append(" OR ");
			buf.append(values[i].toExpString());
		}
		return buf.append(") ").toString();
	}

	@Override
	public boolean interpret() throws FilterException {
		for (int i = 0; i < values.length; i++) {
			// An operand that valueOf cannot read as a truth value throws
			// UnsupportedOperationException, even if all the operands before it were false.
			if (AndImpl.valueOf(values[i]))
				return true;
		}
		// An empty operand array also ends here, so OR of nothing is false.
		return false;
	}
}
