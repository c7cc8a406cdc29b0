/*
 * Evaluates a strict less-than test between two filter operands, returning true when the left
 * value is below the right. interpret reduces each operand to an IVarNode: it runs the operand
 * when its filter type is a calculated expression, or casts it when the type is a variable. It
 * then compares the two nodes according to the right operand's SQL type. A null on either side
 * yields false, and toExpString renders the pair in parentheses.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public final class LessThanImpl extends ABinaryConditionExpression{
	
    public LessThanImpl(IFilterExpression arg0, IFilterExpression arg1)
    throws FilterException{
        super(arg0, arg1);
    }

    @Override
    public boolean interpret() throws FilterException
    {
        boolean result = false;
        IFilterExpression left_ = leftValue;
        IFilterExpression right_ = rightValue;
        
        IVarNode left = null;
        IVarNode right = null;
        
        // Calculated operands are evaluated each time interpret runs, while variable operands are
        // used as they are.
        if (ExpTypes.isCalculateEXP(left_.FilterType()))
        {
            left = ((ICalculateExpression)left_).interpret();
        }
        else if (ExpTypes.isVariable(left_.FilterType()))
        {
            left = (IVarNode)left_;
        }
        
        if (ExpTypes.isCalculateEXP(right_.FilterType()))
        {
            right = ((ICalculateExpression)right_).interpret();
        }
        else if (ExpTypes.isVariable(right_.FilterType()))
        {
            right = (IVarNode)right_;
        }
        
        // A comparison involving null is never true here, so the method returns before any typed
        // getter is called.
        if (left.isNull() || right.isNull())
            return false;
        // The switch uses the right operand's data type, and the left operand is read with the
        // getter for that same type.
        switch (right.getDataType())
        {
        case Types.VARCHAR:
            String val = right.getString();
            // The comparison is written as right against left, so right > left means left < right.
            // Case sensitivity comes from the left operand; otherwise both sides are upper-cased,
            // so "abc" < "ABD" holds.
            if (left.getCaseSensitive())
                result = (val.compareTo(left.getString()) > 0)? true: false;
            else
                result = (val.toUpperCase().compareTo(left.getString().toUpperCase()) > 0)? true: false;
            break;
        case Types.DECIMAL:
            // Left counts as smaller only when right minus left exceeds 4e-16. For example, 1.5
            // against 1.5 gives 0 and false, so equal decimals are not less-than.
            result = (right.getBigDecimal().subtract(left.getBigDecimal()).doubleValue()>4e-16)? true: false;
            break;
        case Types.BIGINT:
            result = (right.getLong() > left.getLong())? true: false;
            break;
        case Types.DOUBLE:
            // Applies the same 4e-16 margin as the decimal case, to double values.
            result = (right.getDouble() - left.getDouble() > 4e-16)? true: false;
            break;
        case Types.DATE:
            // before is strict, so two equal dates give false; the TIME and TIMESTAMP cases below
            // behave the same way.
            result = left.getDate().before(right.getDate());
            break;
        case Types.TIME:
            result = left.getTime().before(right.getTime());
            break;
        case Types.TIMESTAMP:
            result = left.getTimestamp().before(right.getTimestamp());
            break;
		default:
			// Any other SQL type, BIT included, is rejected with code 5841.
			throw new FilterException(5841, new String[] { "Unsupport data type in filter expression!" });
        }
        return result;
    }

    @Override
    public int FilterType() {
        return ExpTypes.LESSTHAN;
    }

	@Override
	public String toExpString() throws ConditionException {
		return "(" + leftValue.toExpString() + " LESS THAN " + rightValue.toExpString() + ")";
	}
	
	
}
