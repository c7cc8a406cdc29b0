/*
 * Evaluates a not-equals test between two filter operands. interpret resolves each operand to an
 * IVarNode, evaluating calculated expressions and casting variables, and returns false if either
 * is null. It then checks equality according to the left operand's SQL type and inverts the
 * result. Decimals and doubles count as equal within 4e-16, and BIT values are supported alongside
 * strings, numbers and temporal types.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public final class NotEqualsImpl extends ABinaryConditionExpression{
	
    public NotEqualsImpl(IFilterExpression arg0, IFilterExpression arg1)
    throws FilterException{
    	super(arg0,arg1);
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
        
        // Null is not compared, so either side being null returns false rather than true.
        if (left.isNull() || right.isNull())
            return false;
        
        // The switch uses the left operand's data type, and the right operand is read with the
        // same getter.
        switch (left.getDataType())
        {
        case Types.VARCHAR:
            // Case sensitivity comes from the left operand. Otherwise both strings are
            // upper-cased, so "Ab" and "aB" count as equal and give false.
            if (left.getCaseSensitive())
                result = (left.getString().equals(right.getString()))? false: true;
            else
                result = (left.getString().toUpperCase().equals(right.getString().toUpperCase()))?false:true;
            break;
        case Types.DECIMAL:
            // The values are unequal unless the magnitude of their difference is under 4e-16. For
            // example, 0.1 against 0.1 gives 0 and false, while 0.1 against 0.2 gives 0.1 and
            // true.
            result = (Math.abs(left.getBigDecimal().subtract(right.getBigDecimal()).doubleValue()) < 4e-16)? false: true;
            break;
        case Types.BIGINT:
            result = (left.getLong() == right.getLong())? false: true;
            break;
        case Types.DOUBLE:
            // Uses the same 4e-16 margin for doubles.
            result = (Math.abs(left.getDouble() - right.getDouble()) < 4e-16) ? false: true;
            break;
        case Types.BIT:
            // BIT appears only in the equality-style operators, because booleans are compared for
            // sameness and not for order.
            result = (left.getBoolean() == right.getBoolean())? false: true;
            break;
        case Types.DATE:
            // Dates, times and timestamps use equals on the values returned by their getters.
            result = (left.getDate().equals(right.getDate())) ? false: true;
            break;
        case Types.TIME:
            result = (left.getTime().equals(right.getTime())) ? false: true;
            break;
        case Types.TIMESTAMP:
            result = (left.getTimestamp().equals(right.getTimestamp())) ? false: true;
            break;
        default:
        	// Unsupported types raise code 5849.
        	throw new FilterException(5849, new String[]{"Unsupport data type in filter expression!"});
        }
        return result;
    }

    @Override
    public int FilterType() {
        return ExpTypes.NOTEQUALS;
    }

	@Override
	public String toExpString() throws ConditionException {
		return "(" + leftValue.toExpString() + " NOT EQUALS " + rightValue.toExpString() + ")";
	}
}
