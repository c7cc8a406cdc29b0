/*
 * Decides whether one value lies in a closed range, with option0 as the tested value, option1 as
 * the lower bound and option2 as the upper bound, both ends inclusive. The constructors check each
 * operand's filter type before keeping it, and toExpString renders the test as text. interpret
 * resolves each operand to a value node, evaluating calculated expressions first, and then
 * compares according to option0's SQL type. Nulls are settled before any comparison, and a null
 * lower bound turns the test into an upper-bound check only.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * The class of Between expression.
 *
 */

public final class BetweenImpl extends ATernaryConditionExpression {

	/**
	 * Constructor of BetweenImpl.
	 * 
	 */
	public BetweenImpl(IVar option0, IVar option1, IVar option2) {
		// Stores the three variables without any type check, unlike the other two constructors.
		super(option0, option1, option2);
	}

	/**
	 * Build Between Condition
	 * 
	 * @param option0
	 * @param option1
	 * @param option2
	 * @throws FilterException
	 */
	public BetweenImpl(IRef option0, IVar option1, IVar option2) throws FilterException {
		super(option0, option1, option2);

		// Each option is kept only if ExpTypes calls it a reference expression or its filter type
		// is exactly 4194704; otherwise a FilterException with code 5831, 5832 or 5833 names the
		// failing position. The superclass has already stored the same objects, so these
		// assignments only repeat them.
		int type = option0.FilterType();
		if (ExpTypes.isReferenceEXP(type) || type == 4194704) {
			this.option0 = option0;
		} else {
			throw new FilterException(5831, new String[] { " Misinput filter expression! " }); //$NON-NLS-1$
		}

		type = option1.FilterType();
		if (ExpTypes.isReferenceEXP(type) || type == 4194704) {
			this.option1 = option1;
		} else {
			throw new FilterException(5832, new String[] { " Misinput filter expression! " }); //$NON-NLS-1$
		}

		type = option2.FilterType();
		if (ExpTypes.isReferenceEXP(type) || type == 4194704) {
			this.option2 = option2;
		} else {
			throw new FilterException(5833, new String[] { " Misinput filter expression! " }); //$NON-NLS-1$
		}
	}

	/**
	 * Build Between Condition
	 * 
	 * @param option0
	 * @param option1
	 * @param option2
	 * @throws FilterException
	 */
	public BetweenImpl(IFilterExpression option0, IFilterExpression option1, IFilterExpression option2)
			throws FilterException {
		super(option0, option1, option2);

		int type = option0.FilterType();
		// Same three checks as the IRef constructor, widened to also accept calculated
		// expressions, which interpret evaluates before comparing.
		if (ExpTypes.isReferenceEXP(type) || type == 4194704 || ExpTypes.isCalculateEXP(type)) {
			this.option0 = option0;
		} else {
			throw new FilterException(5831, new String[] { " Misinput filter expression! " }); //$NON-NLS-1$
		}

		type = option1.FilterType();
		if (ExpTypes.isReferenceEXP(type) || type == 4194704 || ExpTypes.isCalculateEXP(type)) {
			this.option1 = option1;
		} else {
			throw new FilterException(5832, new String[] { " Misinput filter expression! " }); //$NON-NLS-1$
		}

		type = option2.FilterType();
		if (ExpTypes.isReferenceEXP(type) || type == 4194704 || ExpTypes.isCalculateEXP(type)) {
			this.option2 = option2;
		} else {
			throw new FilterException(5833, new String[] { " Misinput filter expression! " }); //$NON-NLS-1$
		}
	}

	public int FilterType() {
		return 331791;
	}

	public String toExpString() throws ConditionException {
		return option0.toExpString() + " BETWEEN (" + option1.toExpString() + ", " + option2.toExpString() + ")";
	}

	/**
	 * Checks whether option0 lies between option1 (lower bound) and option2 (upper bound).
	 */
	public boolean interpret() throws FilterException {
		IVarNode operand0 = null;
		IVarNode operand1 = null;
		IVarNode operand2 = null;
		IFilterExpression tempExp = null;

		// A calculated expression is evaluated now into a node, while a variable is already a node
		// and is used as it is.
		tempExp = option0;
		if (ExpTypes.isCalculateEXP(tempExp.FilterType())) {
			operand0 = ((ICalculateExpression) tempExp).interpret();
		} else if (ExpTypes.isVariable(tempExp.FilterType())) {
			operand0 = (IVarNode) tempExp;
		}

		tempExp = option1;
		if (ExpTypes.isCalculateEXP(tempExp.FilterType())) {
			operand1 = ((ICalculateExpression) tempExp).interpret();
		} else if (ExpTypes.isVariable(tempExp.FilterType())) {
			operand1 = (IVarNode) tempExp;
		}

		tempExp = option2;
		if (ExpTypes.isCalculateEXP(tempExp.FilterType())) {
			operand2 = ((ICalculateExpression) tempExp).interpret();
		} else if (ExpTypes.isVariable(tempExp.FilterType())) {
			operand2 = (IVarNode) tempExp;
		}

		// Both the tested value and the lower bound null gives true, a null tested value with a
		// lower bound gives false, and a null upper bound gives false once the tested value is
		// present.
		if (operand0.isNull() && operand1.isNull()) {
			return true;
		} else if (operand0.isNull() && (!operand1.isNull())) {
			return false;
		} else if (operand2.isNull()) {
			return false;
		} else {
			// The branch follows option0's type, and the bounds are read with the same getter, so
			// they are expected to share that type.
			switch (operand0.getDataType()) {
			// Example: 5 between 1 and 10 checks 10 >= 5 and 5 >= 1, giving true; with a null
			// lower bound only 10 >= 5 is checked.
			case Types.BIGINT:
				if (operand1.isNull()) {
					return (operand2.getLong() >= operand0.getLong());
				} else {
					return (operand2.getLong() >= operand0.getLong() && operand0.getLong() >= operand1.getLong());
				}
			case Types.VARCHAR:
				// With no lower bound the upper-bound comparison uses plain compareTo; otherwise
				// option0's flag picks exact compareTo or upper-cased copies, so with the flag off
				// "b" lies between "A" and "C".
				if (operand1.isNull()) {
					return (operand2.getString().compareTo(operand0.getString()) >= 0);
				} else if (operand0.getCaseSensitive()) {
					return (operand2.getString().compareTo(operand0.getString()) >= 0
							&& operand0.getString().compareTo(operand1.getString()) >= 0);
				} else {
					return (operand2.getString().toUpperCase()
							.compareTo(operand0.getString().toUpperCase()) >= 0
							&& operand0.getString().toUpperCase()
									.compareTo(operand1.getString().toUpperCase()) >= 0);
				}
			case Types.DATE:
				if (operand1.isNull()) {
					return (operand2.getDate().compareTo(operand0.getDate()) >= 0);
				} else {
					return (operand2.getDate().compareTo(operand0.getDate()) >= 0
							&& operand0.getDate().compareTo(operand1.getDate()) >= 0);
				}
			case Types.DECIMAL:
				// BigDecimal compareTo ignores scale, so 2.0 and 2.00 count as equal at either
				// bound, keeping both ends inclusive.
				BigDecimal bigd1 = operand0.getBigDecimal();
				BigDecimal bigd2 = operand1.getBigDecimal();
				BigDecimal bigd3 = operand2.getBigDecimal();
				if (operand1.isNull()) {
					return (bigd3.compareTo(bigd1) >= 0);
				} else {
					return (bigd3.compareTo(bigd1) >= 0 && bigd1.compareTo(bigd2) >= 0);
				}
			// Doubles are compared exactly here, with no tolerance, unlike EqualsImpl.
			case Types.DOUBLE:
				if (operand1.isNull()) {
					return (operand2.getDouble() >= operand0.getDouble());
				} else {
					return (operand2.getDouble() >= operand0.getDouble()
							&& operand0.getDouble() >= operand1.getDouble());
				}
			case Types.TIME:
				if (operand1.isNull()) {
					return (operand2.getTime().compareTo(operand0.getTime()) >= 0);
				} else {
					return (operand2.getTime().compareTo(operand0.getTime()) >= 0
							&& operand0.getTime().compareTo(operand1.getTime()) >= 0);
				}
			case Types.TIMESTAMP:
				if (operand1.isNull()) {
					return (operand2.getTimestamp().compareTo(operand0.getTimestamp()) >= 0);
				} else {
					return (operand2.getTimestamp().compareTo(operand0.getTimestamp()) >= 0
							&& operand0.getTimestamp().compareTo(operand1.getTimestamp()) >= 0);
				}
			// BIT and every other type without a case is rejected with code 5834.
			default:
				throw new FilterException(5834, new String[] { "Unsupport data type in filter expression!" }); //$NON-NLS-1$
			}
		}
	}
}
