/*
 * Tests whether the left operand is less than or equal to the right. Each side is resolved to a
 * value node, with calculated expressions evaluated first, and a null on either side gives false.
 * The comparison type is taken from the right side, and toExpString renders the test with LESS
 * THAN EQUALS.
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
 * The class of Less Than Equals expression.
 *
 */
public final class LessThanEqualsImpl extends ABinaryConditionExpression {

	/**
	 * Constructor of LessThanEqualsImpl
	 * 
	 */
	public LessThanEqualsImpl(IVar leftValue, IVar rightValue) throws FilterException {
		super(leftValue, rightValue);
	}

	/**
	 * Build Less Than Equals Condition
	 * 
	 * @param leftValue
	 * @param rightValue
	 * @throws FilterException
	 */
	public LessThanEqualsImpl(IFilterExpression leftValue, IFilterExpression rightValue) throws FilterException {
		super(leftValue, rightValue);
	}

	public int FilterType() {
		// The filter type comes from the named ExpTypes constant rather than from a literal as in
		// the sibling classes.
		return ExpTypes.LESSTHANEQUALS;
	}

	public String toExpString() throws ConditionException {
		return "(" + leftValue.toExpString() + " LESS THAN EQUALS " + rightValue.toExpString() + ")";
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

		if ((left.isNull()) || (right.isNull())) {
			return false;
		} else {
			// The right side's type picks the branch here, whereas EqualsImpl switches on the
			// left; BIT has no case and so raises code 5840.
			switch (right.getDataType()) {
			case Types.BIGINT:
				return left.getLong() <= right.getLong();
			case Types.VARCHAR:
				// The left operand's flag decides case handling; ignoring case, "apple" <=
				// "BANANA" is true because "APPLE" sorts first.
				if (left.getCaseSensitive()) {
					return left.getString().compareTo(right.getString()) <= 0;
				} else {
					return left.getString().toUpperCase()
							.compareTo(right.getString().toUpperCase()) <= 0;
				}
			case Types.DATE:
				// Less-or-equal is built as before or equals, so identical dates pass.
				return left.getDate().before(right.getDate()) || left.getDate().equals(right.getDate());
			case Types.DECIMAL:
				BigDecimal bigd1 = left.getBigDecimal();
				BigDecimal bigd2 = right.getBigDecimal();
				// True when the difference is negative or within 4e-16 of zero; 3 against 2 gives
				// a difference of 1 and fails both tests, while 2 against 2 gives 0 and passes.
				return bigd1.subtract(bigd2).doubleValue() < 0 || Math.abs(bigd1.subtract(bigd2).doubleValue()) < 0.0000000000000004;
			case Types.DOUBLE:
				return left.getDouble() - right.getDouble() < 0 || Math.abs(left.getDouble() - right.getDouble()) < 0.0000000000000004;
			case Types.TIME:
				return left.getTime().before(right.getTime()) || left.getTime().equals(right.getTime());
			case Types.TIMESTAMP:
				return left.getTimestamp().before(right.getTimestamp()) || left.getTimestamp().equals(right.getTimestamp());
			default:
				throw new FilterException(5840, new String[] { "Unsupport data type in filter expression!" }); //$NON-NLS-1$
			}
		}
	}
}
