/*
 * Evaluates a greater-than-or-equal test between two filter operands. interpret resolves each
 * operand to an IVarNode, evaluating calculated expressions and casting variables. It returns
 * false when either value is null, then compares according to the right operand's SQL type.
 * Decimal and double values count as equal within a 4e-16 margin. Date and time values pass when
 * the left value is not before the right. toExpString renders the pair for display.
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

public final class MoreThanEqualsImpl extends ABinaryConditionExpression{
	
    public MoreThanEqualsImpl(IVar arg0, IVar arg1)
    throws FilterException{
    	super(arg0,arg1);
    }

    public MoreThanEqualsImpl(IFilterExpression arg0, IFilterExpression arg1)
    throws FilterException{
    	super(arg0,arg1);
    }

    @Override
    public int FilterType() {
        return 299019;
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
        if (left.isNull() || right.isNull())
            return false;
        // The switch uses the right operand's data type, and the left operand is read with the
        // matching getter.
        switch (right.getDataType())
        {
        case Types.VARCHAR:
            // Case sensitivity is taken from the left operand; otherwise both strings are
            // upper-cased before the lexicographic comparison.
            if (left.getCaseSensitive())
                result = (left.getString().compareTo(right.getString()) >= 0)? true: false;
            else
                result = (left.getString().toUpperCase().compareTo(right.getString().toUpperCase()) >= 0)? true: false;
            break;
        case Types.DECIMAL:
            BigDecimal x = left.getBigDecimal();
            BigDecimal y = right.getBigDecimal();
            // Passes when x minus y is positive or its magnitude is under 4e-16. For example, 2.0
            // against 2.0 gives 0 and passes the second test, while 1.9 against 2.0 gives -0.1 and
            // fails both.
            result = (x.subtract(y).doubleValue()>0||Math.abs(x.subtract(y).doubleValue()) < 4e-16)? true: false;
            break;
        case Types.BIGINT:
            result = (left.getLong() >= right.getLong())? true: false;
            break;
        case Types.DOUBLE:
            // Uses the same two-part test as the decimal case, applied to doubles: either strictly
            // greater or within 4e-16 of equal.
            result = (left.getDouble() - right.getDouble() > 0 || Math.abs(left.getDouble() - right.getDouble()) < 4e-16 )? true: false;
            break;
        case Types.DATE:
            // A left date that is not before the right one passes, which covers both later and
            // equal dates. When it is before, the equals test that follows runs as a second check.
            result = left.getDate().before(right.getDate())? false : true;
            
            if(!result)
            result = left.getDate().equals(right.getDate())?true:false;
            break;
        case Types.TIME:
            // Uses the same not-before rule, followed by the equals check, for TIME values.
            result = left.getTime().before(right.getTime())? false : true;
            if(!result)
            result = left.getTime().equals(right.getTime())?true:false;
            break;
        case Types.TIMESTAMP:
            // Uses the same not-before rule, followed by the equals check, for TIMESTAMP values.
            result = left.getTimestamp().before(right.getTimestamp())? false : true;
            if(!result)
            result = left.getTimestamp().equals(right.getTimestamp())?true:false;
            break;
		default:
			// Any other SQL type, BIT included, raises code 5843.
			throw new FilterException(5843, new String[] { "Unsupport data type in filter expression!" });
		}

        return result;
    }

	@Override
	public String toExpString() throws ConditionException {
		return "(" + leftValue.toExpString() + " MOER THAN EQUALS " + rightValue.toExpString() + ")";
	}
}
