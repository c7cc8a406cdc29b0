/*
 * Evaluates value NOT BETWEEN low AND high, which is true when the value lies outside the
 * inclusive range. Both constructors check the filter type of each of the three operands and store
 * them in option0, option1 and option2. A mismatch raises an error code specific to that position.
 * interpret resolves each operand to a value node, applies its own null rules and compares
 * according to the value's data type. A value equal to either bound counts as inside and yields
 * false.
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
	
public final class NotBetweenImpl extends ATernaryConditionExpression{
	
    /**
     * Each position accepts a reference expression or the type 4194704. Codes 5845, 5846 and 5847
     * identify whether the first, second or third operand failed.
     */
    public NotBetweenImpl(IRef arg0, IVar arg1, IVar arg2)
    throws FilterException{
    	super(arg0,arg1,arg2);
    	int type = arg0.FilterType();
    	if(ExpTypes.isReferenceEXP(type)||type == 4194704)
    		option0 = arg0;
    	else 
    		throw new FilterException(5845, new String[] { " Misinput filter expression! " });
    	type = arg1.FilterType();
    	if(ExpTypes.isReferenceEXP(type)||type == 4194704)
    		option1 = arg1;
    	else 
    		throw new FilterException(5846, new String[] { " Misinput filter expression! " });
    	type = arg2.FilterType();
    	if(ExpTypes.isReferenceEXP(type)||type == 4194704)
    		option2 = arg2;
    	else 
    		throw new FilterException(5847, new String[] { " Misinput filter expression! " });    	
    }

    /**
     * Also accepts calculated expressions at each position; failures raise 5831, 5832 or 5833 by
     * position.
     */
    public NotBetweenImpl(IFilterExpression arg0, IFilterExpression arg1, IFilterExpression arg2)
    throws FilterException{
    	super(arg0,arg1,arg2);
    	int type = arg0.FilterType();
    	if(ExpTypes.isReferenceEXP(type)
    			||type == 4194704
    			||ExpTypes.isCalculateEXP(type))
    		option0 = arg0;
    	else 
    		throw new FilterException(5831, new String[] { " Misinput filter expression! " });
    	type = arg1.FilterType();
    	if(ExpTypes.isReferenceEXP(type)
    			||type == 4194704
    			||ExpTypes.isCalculateEXP(type))
    		option1 = arg1;
    	else 
    		throw new FilterException(5832, new String[] { " Misinput filter expression! " });
    	type = arg2.FilterType();
    	if(ExpTypes.isReferenceEXP(type)
    			||type == 4194704
    			||ExpTypes.isCalculateEXP(type))
    		option2 = arg2;
    	else 
    		throw new FilterException(5833, new String[] { " Misinput filter expression! " });     	
    }

    @Override
    public int FilterType() {
        return 331798;
    }
	@Override
	public boolean interpret() throws FilterException
	{
		
		boolean result = false;

		// option0 is the tested value, option1 the low bound and option2 the high bound, matching
		// the order used in toExpString.
		IFilterExpression arg1 = option0;
		IFilterExpression arg2 = option1;
		IFilterExpression arg3 = option2;

		IVarNode colVar = null;
		IVarNode loVar = null;
		IVarNode hiVar = null;

		if (ExpTypes.isCalculateEXP(arg1.FilterType()))
		{
			colVar = ((ICalculateExpression) arg1).interpret();
		} else if (ExpTypes.isVariable(arg1.FilterType()))
		{
			colVar = ((IVarNode) arg1);
		}
		if (ExpTypes.isCalculateEXP(arg2.FilterType()))
		{
			loVar = ((ICalculateExpression) arg2).interpret();
		} else if (ExpTypes.isVariable(arg2.FilterType()))
		{
			loVar = ((IVarNode) arg2);
		}
		if (ExpTypes.isCalculateEXP(arg3.FilterType()))
		{
			hiVar = ((ICalculateExpression) arg3).interpret();
		} else if (ExpTypes.isVariable(arg3.FilterType()))
		{
			hiVar = ((IVarNode) arg3);
		}
		// A null value with a null low bound gives false, and a null value with a non-null low
		// bound gives true. Otherwise a null high bound gives true. Past this point the value and
		// the high bound are non-null, while the low bound may still be null.
		if (colVar.isNull() && loVar.isNull())
			return false;
		else if (colVar.isNull() && !loVar.isNull())
			return true;
		else if (hiVar.isNull())
			return true;

		// The data type is read through IRef from the tested value, and every bound is read with
		// the matching getter.
		switch (((IRef) colVar).getDataType())
		{
		case Types.VARCHAR:
			// With no low bound only the high side is tested, so the value is outside only when
			// high < value.
			if (loVar.isNull())
			{
				result = hiVar.getString().compareTo(colVar.getString()) < 0 ? true : false;
			} else
			{
				// Case sensitivity comes from the tested value. The value is outside when high <
				// value or value < low; for example, value "m" with bounds "a" and "k" gives "k" <
				// "m", which is true.
				if (colVar.getCaseSensitive())
					result = hiVar.getString().compareTo(colVar.getString()) < 0
							|| colVar.getString().compareTo(loVar.getString()) < 0 ? true : false;
				else
					result = hiVar.getString().toUpperCase().compareTo(colVar.getString().toUpperCase()) < 0
							|| colVar.getString().toUpperCase().compareTo(loVar.getString().toUpperCase()) < 0 ? true
							: false;
			}
			break;
		case Types.DECIMAL:
			BigDecimal x = colVar.getBigDecimal();
			BigDecimal y = loVar.getBigDecimal();
			BigDecimal z = hiVar.getBigDecimal();
			if (loVar.isNull())
			{
				// The value counts as above the high bound only when high < col. For
				// example, col 5 and high 5 give false, and a
				// value equal to the bound counts as inside.
				result = z.compareTo(x) < 0 ? true : false;
			} else
			{
				// For example, value 0 with low 1 and high 10: 10 < 0 is false but 0 < 1 is true,
				// so the value is outside.
				result = z.compareTo(x) < 0
						|| x.compareTo(y) < 0 ? true : false;
			}
			break;
		case Types.BIGINT:
			if (loVar.isNull())
			{
				result = hiVar.getLong() < colVar.getLong() ? true : false;
			} else
			{
				// Both comparisons are strict, so value 10 with bounds 1 and 10 is inside and
				// gives false.
				result = hiVar.getLong() < colVar.getLong() || colVar.getLong() < loVar.getLong() ? true : false;
			}
			break;
		case Types.DOUBLE:
			if (loVar.isNull())
			{
				// The >= test is negated rather than written as <, so under Java double rules a
				// NaN on either side makes the test false and counts as outside.
				result = !(hiVar.getDouble() >= colVar.getDouble()) ? true : false;
			} else
			{
				result = !(hiVar.getDouble() >= colVar.getDouble()) || !(colVar.getDouble() >= loVar.getDouble()) ? true
						: false;
			}
			break;
		case Types.DATE:
			if (loVar.isNull())
			{
				// compareTo on dates is strict in each direction, so dates equal to a bound stay
				// inside; the TIME and TIMESTAMP cases follow the same pattern.
				result = hiVar.getDate().compareTo(colVar.getDate()) < 0 ? true : false;
			} else
			{
				result = hiVar.getDate().compareTo(colVar.getDate()) < 0
						|| colVar.getDate().compareTo(loVar.getDate()) < 0 ? true : false;
			}
			break;
		case Types.TIME:
			if (loVar.isNull())
			{
				result = hiVar.getTime().compareTo(colVar.getTime()) < 0 ? true : false;
			} else
			{
				result = hiVar.getTime().compareTo(colVar.getTime()) < 0
						|| colVar.getTime().compareTo(loVar.getTime()) < 0 ? true : false;
			}
			break;
		case Types.TIMESTAMP:
			if (loVar.isNull())
			{
				result = hiVar.getTimestamp().compareTo(colVar.getTimestamp()) < 0 ? true : false;
			} else
			{
				result = hiVar.getTimestamp().compareTo(colVar.getTimestamp()) < 0
						|| colVar.getTimestamp().compareTo(loVar.getTimestamp()) < 0 ? true : false;
			}
			break;
		default:
			// Any other type, BIT included, raises code 5858.
			throw new FilterException(5858, new String[] { "Unsupport data type in filter expression!" });
		}
		return result;
		
    }
	
	@Override
	public String toExpString() throws ConditionException {
		// Unlike the binary operators, the rendering is not wrapped in outer parentheses.
		return option0.toExpString() + " NOT BETWEEN (" + option1.toExpString()+ ", " + option2.toExpString()+")"; 
	}
}
