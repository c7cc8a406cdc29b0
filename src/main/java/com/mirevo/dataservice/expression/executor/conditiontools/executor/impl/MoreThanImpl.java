/*
 * Evaluates a strict greater-than test between two filter operands. interpret resolves each
 * operand to an IVarNode, evaluating calculated expressions and casting variables, and returns
 * false if either is null. Unlike the less-than operator, it chooses the comparison by the left
 * operand's SQL type. toExpString renders the pair for display.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;
	
public final class MoreThanImpl extends ABinaryConditionExpression{
	
    public MoreThanImpl(IVar arg0, IVar arg1)
    throws FilterException{
    	super(arg0,arg1);
    }

    public MoreThanImpl(IFilterExpression arg0, IFilterExpression arg1)
    throws FilterException{
    	super(arg0,arg1);
    }

    @Override
    public int FilterType() {
        return 299018;
    }

	@Override
	public String toExpString() throws ConditionException {
		return "(" + leftValue.toExpString() + " MOER THAN " + rightValue.toExpString() + ")";
	}

	@Override
	public boolean interpret() throws FilterException
	{
		boolean result = false;
		IFilterExpression left_ = leftValue;
		IFilterExpression right_ = rightValue;
		IVarNode left = null;
		IVarNode right = null;
		if (ExpTypes.isCalculateEXP(left_.FilterType()))
		{
			left = ((ICalculateExpression) left_).interpret();
		} else if (ExpTypes.isVariable(left_.FilterType()))
		{
			left = ((IVarNode) left_);
		}
		if (ExpTypes.isCalculateEXP(right_.FilterType()))
		{
			right = ((ICalculateExpression) right_).interpret();
		} else if (ExpTypes.isVariable(right_.FilterType()))
		{
			right = ((IVarNode) right_);
		}

		if (left.isNull() || right.isNull())
			return false;
		// The switch uses the left operand's data type, and the right operand is read with that
		// type's getter.
		switch (left.getDataType())
		{
		case Types.VARCHAR:
			String val = left.getString();
			// Case sensitivity comes from the left operand; otherwise both strings are
			// upper-cased, so "b" > "A" holds either way.
			if (left.getCaseSensitive())
				result = (val.compareTo(right.getString()) > 0) ? true : false;
			else
				result = (val.toUpperCase().compareTo(right.getString().toUpperCase()) > 0) ? true : false;
			break;
		case Types.DECIMAL:
			// Greater only when left minus right exceeds 4e-16. For example, 3 against 3 gives 0
			// and false, and 3.1 against 3 gives 0.1 and true.
			result = (left.getBigDecimal().subtract(right.getBigDecimal()).doubleValue() > 4e-16) ? true
					: false;
			break;
		case Types.BIGINT:
			result = (left.getLong() > right.getLong()) ? true : false;
			break;
		case Types.DOUBLE:
			// Applies the same 4e-16 margin as the decimal case, to doubles.
			result = (left.getDouble() - right.getDouble() > 4e-16) ? true : false;
			break;
		case Types.DATE:
			// after is strict, so equal dates, times or timestamps give false.
			result = left.getDate().after(right.getDate());
			break;
		case Types.TIME:
			result = left.getTime().after(right.getTime());
			break;
		case Types.TIMESTAMP:
			result = left.getTimestamp().after(right.getTimestamp());
			break;
		default:
			// Unsupported types, BIT included, raise code 5844.
			throw new FilterException(5844, new String[] { "Unsupport data type in filter expression!" });
		}
		return result;
	}

}
