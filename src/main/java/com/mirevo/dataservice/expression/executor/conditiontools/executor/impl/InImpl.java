/*
 * Tests whether a value appears in a list. The left side is resolved to a value node, evaluated
 * first if it is a calculated expression, and the right side is treated as an IVarList and scanned
 * in order. The scan stops at the first match and compares with the getter chosen by the left
 * value's SQL type, so an empty list gives false for a non-null value. toExpString renders the
 * test with the word IN.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * The class of In expression.
 *
 */
public class InImpl extends ABinaryConditionExpression {

	/**
	 * Constructor of InImpl
	 * 
	 */
	public InImpl(IVar leftValue, IVar rightValue) throws FilterException {
		// Both sides pass the superclass check for a variable or calculated expression, and the
		// right side must also be an IVarList, since interpret casts it.
		super(leftValue, rightValue);
	}

	/**
	 * Build IN Condition
	 * 
	 * @param leftValue
	 * @param rightValue
	 * @throws FilterException
	 */
	public InImpl(IFilterExpression leftValue, IFilterExpression rightValue) throws FilterException {
		super(leftValue, rightValue);
	}

	public int FilterType() {
		return 299022;
	}

	public String toExpString() throws ConditionException {
		return "(" + leftValue.toExpString() + " IN " + rightValue.toExpString() + ")";
	}

	public boolean interpret() throws FilterException {
		IVarNode operand0 = null;
		IVarNode operand1 = null;
		IFilterExpression op0 = null;
		IVarList operand1List = null;

		op0 = leftValue;
		if (ExpTypes.isCalculateEXP(op0.FilterType())) {
			operand0 = ((ICalculateExpression) op0).interpret();
		} else if (ExpTypes.isVariable(op0.FilterType())) {
			operand0 = (IVarNode) op0;
		}

		// The cast has no check before it, so a right side that is not an IVarList throws
		// ClassCastException here.
		operand1List = (IVarList) rightValue;
		// check if has null value
		if (operand0.isNull() && operand1List.size() == 0) {
			return true;
		} else if (operand0.isNull()) {
			for (int i = 0; i < operand1List.size(); i++) {
				if (((IVarNode) operand1List.getNode(i)).isNull()) {
					return true;
				}
			}
			return false;
		} else {
			switch (operand0.getDataType()) {
			case Types.BIGINT:
				long long0 = operand0.getLong();
				for (int i = 0; i < operand1List.size(); i++) {
					operand1 = (IVarNode) operand1List.getNode(i);
					if (long0 == operand1.getLong()) {
						return true;
					}
				}
				return false;
			case Types.BIT:
				// Boxed so that equals can compare it with each entry's boolean.
				Boolean bool0 = operand0.getBoolean();
				for (int i = 0; i < operand1List.size(); i++) {
					operand1 = (IVarNode) operand1List.getNode(i);
					if (bool0.equals(operand1.getBoolean())) {
						return true;
					}
				}
				return false;
			case Types.VARCHAR:
				String string0 = operand0.getString();
				for (int i = 0; i < operand1List.size(); i++) {
					operand1 = (IVarNode) operand1List.getNode(i);
					// When case-insensitive, entries whose string is null are skipped and
					// upper-cased copies are compared, so "x" matches "X"; the case-sensitive path
					// passes each entry straight to String.equals, which returns false for null.
					if (operand0.getCaseSensitive()) {
						if (string0.equals(operand1.getString())) {
							return true;
						}
					} else {
						if (operand1.getString() != null && string0.toUpperCase().equals(operand1.getString().toUpperCase())) {
							return true;
						}
					}						
				}
				return false;
			case Types.DATE:
				Date date0 = operand0.getDate();
				for (int i = 0; i < operand1List.size(); i++) {
					operand1 = (IVarNode) operand1List.getNode(i);
					if (date0.equals(operand1.getDate())) {
						return true;
					}
				}
				return false;
			case Types.DECIMAL:
				BigDecimal bigd0 = operand0.getBigDecimal();
				for (int i = 0; i < operand1List.size(); i++) {
					operand1 = (IVarNode) operand1List.getNode(i);
					// An entry matches when the decimal difference, as a double, is below 4e-16;
					// for 0.1 against 0.1000000000000001 the gap of 1e-16 passes.
					if (Math.abs(bigd0.subtract(operand1.getBigDecimal()).doubleValue()) < 0.0000000000000004) {
						return true;
					}
				}
				return false;
			case Types.DOUBLE:
				double double0 = operand0.getDouble();
				for (int i = 0; i < operand1List.size(); i++) {
					operand1 = (IVarNode) operand1List.getNode(i);
					// Same tolerance as the decimal case, applied to raw doubles.
					if (Math.abs(double0 - operand1.getDouble()) < 0.0000000000000004) {
						return true;
					}
				}
				return false;
			case Types.TIME:
				Time time0 = operand0.getTime();
				for (int i = 0; i < operand1List.size(); i++) {
					operand1 = (IVarNode) operand1List.getNode(i);
					if (time0.equals(operand1.getTime())) {
						return true;
					}
				}
				return false;
			case Types.TIMESTAMP:
				Timestamp timestamp0 = operand0.getTimestamp();
				for (int i = 0; i < operand1List.size(); i++) {
					operand1 = (IVarNode) operand1List.getNode(i);
					if (timestamp0.equals(operand1.getTimestamp())) {
						return true;
					}
				}
				return false;
			// Types without a case raise code 5836.
			default:
				throw new FilterException(5836, new String[] { "Unsupport data type in filter expression!" }); //$NON-NLS-1$
			}
		}
	}
}
