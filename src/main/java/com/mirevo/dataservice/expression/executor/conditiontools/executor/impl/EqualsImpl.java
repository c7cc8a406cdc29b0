/*
 * Tests two operands for equality: each side is resolved to a value node, with a calculated
 * expression evaluated first, and the pair is then compared by the left side's SQL type. A null on
 * either side makes the result false, and toExpString renders the test with the word EQUALS.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * The class of Equals expression.
 *
 */
public final class EqualsImpl extends ABinaryConditionExpression {

	/**
	 * Constructor of EqualsImpl
	 * 
	 */
	public EqualsImpl(IVar leftValue, IVar rightValue) throws FilterException {
		// The superclass constructor rejects either side unless it is a variable or a calculated
		// expression.
		super(leftValue, rightValue);
	}

	/**
	 * Build Equals Condition
	 * 
	 * @param leftValue
	 * @param rightValue
	 * @throws FilterException
	 */
	public EqualsImpl(IFilterExpression leftValue, IFilterExpression rightValue) throws FilterException {
		super(leftValue, rightValue);
	}

	public int FilterType() {
		return 299020;
	}

	public String toExpString() throws ConditionException {
		return "(" + leftValue.toExpString() + " EQUALS " + rightValue.toExpString() + ")";
	}

	public boolean interpret() throws FilterException {
		IVarNode left = null;
		IVarNode right = null;
		IFilterExpression tempExp = null;

		tempExp = leftValue;
		if (ExpTypes.isCalculateEXP(tempExp.FilterType())) {
			left = ((ICalculateExpression) tempExp).interpret();
		} else if (ExpTypes.isVariable(tempExp.FilterType())) {
			left = (IVarNode) tempExp;
		}

		tempExp = rightValue;
		if (ExpTypes.isCalculateEXP(tempExp.FilterType())) {
			right = ((ICalculateExpression) tempExp).interpret();
		} else if (ExpTypes.isVariable(tempExp.FilterType())) {
			right = (IVarNode) tempExp;
		}

		// Unlike BetweenImpl, two nulls do not match here; any null gives false.
		if ((left.isNull()) || (right.isNull())) {
			return false;
		} else {
			// The right side is read with the getter chosen by the left side's type.
			switch (left.getDataType()) {
			case Types.BIGINT:
				return left.getLong() == right.getLong();
			case Types.BIT:
				return left.getBoolean() == right.getBoolean();
			case Types.VARCHAR:
				// With the flag off, upper-cased copies are compared, so "abc" equals "ABC".
				if (left.getCaseSensitive()) {
					return left.getString().equals(right.getString());
				} else {
					return left.getString().toUpperCase().equals(right.getString().toUpperCase());
				}
			case Types.DATE:
				return left.getDate().equals(right.getDate());
			case Types.DECIMAL:
				// The difference is turned into a double and accepted below 4e-16, so 1.0 and
				// 1.0000000000000001 match while 1.0 and 1.000000000000001 do not.
				BigDecimal bigd1 = left.getBigDecimal();
				BigDecimal bigd2 = right.getBigDecimal();
				return Math.abs(bigd1.subtract(bigd2).doubleValue()) < 0.0000000000000004;
			case Types.DOUBLE:
				return Math.abs(left.getDouble() - right.getDouble()) < 0.0000000000000004;
			case Types.TIME:
				return left.getTime().equals(right.getTime());
			case Types.TIMESTAMP:
				return left.getTimestamp().equals(right.getTimestamp());
			// Types without a case, such as INTEGER, raise code 5835.
			default:
				throw new FilterException(5835, new String[] { "Unsupport data type in filter expression!" }); //$NON-NLS-1$
			}
		}
	}
}
