/*
 * Evaluates a NOT IN condition. The left operand becomes one value node, either by evaluating a
 * calculated expression or by using a variable node as it is. The right operand is read as a list
 * of value nodes. A null left value is decided by the list alone; otherwise the left value's data
 * type picks one comparison loop, which returns false at the first equal entry and true when no
 * entry matches.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * The NotInImpl class creates a new condition NOT IN
 * expression and realizes methods in it 
 * 
 */
public class NotInImpl extends ABinaryConditionExpression {

	/**
	 * Constructs a new condition NOT IN expression instance from the left and right value
	 * 
	 * @param aLeft 
	 * 				the left expression of condition
	 * @param aRight 
	 * 				The right expression of condition
	 */	 
	public NotInImpl(IFilterExpression aLeft, IFilterExpression aRight) throws FilterException {
		super(aLeft, aRight);
	}

	@Override
	public boolean interpret() throws FilterException {
		IFilterExpression l = leftValue;
		IFilterExpression r = rightValue;
		
		IVarNode left = null;
		if (ExpTypes.isCalculateEXP(l.FilterType())) {
			left = ((ICalculateExpression) l).interpret();
		} else if (ExpTypes.isVariable(l.FilterType())){
			left = (IVarNode) l;			
		}
		// The right operand is cast without a type check, so it must be a value list, and each
		// loop also casts every entry returned by getNode to a value node.
		IVarList varlist = (IVarList) r;
		
		// With a null left value the result is false when the list is empty or holds a null entry,
		// and true otherwise; for example, a null left against entries 1 and 2 gives true.
		if(left.isNull() && varlist.size() == 0)
			return false;
		if(left.isNull()){
			for(int i = 0;i<varlist.size();i++){
				IVarNode value = (IVarNode)varlist.getNode(i);
				if(value.isNull()){
					return false;
				}
			}
			return true;
		}
		
		boolean isContain = false;
		// Each case reads the list entries through the accessor for the left value's type, so
		// entries of another numeric type are converted: with value nodes, a BIGINT entry 3 read
		// by getBigDecimal becomes 3 and matches a DECIMAL left of 3.0 because their difference is
		// 0.
		switch(left.getDataType()){
		
			case Types.DECIMAL:
				BigDecimal ls = left.getBigDecimal();
				for(int i = 0;i<varlist.size();i++){
					IVarNode value = (IVarNode)varlist.getNode(i);
					BigDecimal rs = value.getBigDecimal();
					// Numbers count as equal when their difference, taken as a double, is below
					// 4e-16 in size, so 0.1 matches 0.1 but not 0.1000001; the DOUBLE case below
					// uses the same test.
					if(Math.abs((ls.subtract(rs).doubleValue())) < 4e-16) {
						return false;
					}
				}				
				return !isContain;
			case Types.DATE:
				Date ldate = left.getDate();
				for(int i = 0;i<varlist.size();i++){
					IVarNode value = (IVarNode)varlist.getNode(i);
					Date rdate = value.getDate();
					if(ldate.equals(rdate)){
						return false;
					}
				}			
				return !isContain;
			case Types.DOUBLE:
				double fl = left.getDouble();
				for(int i = 0;i<varlist.size();i++){
					IVarNode value = (IVarNode)varlist.getNode(i);
					double fd = value.getDouble();
					if(Math.abs((fl - fd)) < 4e-16) {
						return false;
					}										
				}
				return !isContain;
			case Types.BIGINT:
				long intl = left.getLong();
				for(int i = 0;i<varlist.size();i++){
					IVarNode value = (IVarNode)varlist.getNode(i);
					long intd = value.getLong();
					if(intl == intd){
						return false;
					}			
				}				
				return !isContain;
			case Types.BIT:
				Boolean bl = left.getBoolean();
				for(int i = 0;i<varlist.size();i++){
					IVarNode value = (IVarNode)varlist.getNode(i);
					Boolean bd = value.getBoolean();
					if(bl.equals(bd)){
						return false;
					}			
				}				
				return !isContain;			
			case Types.TIME:
				Time time = left.getTime();
				for(int i = 0;i<varlist.size();i++){
					IVarNode value = (IVarNode)varlist.getNode(i);
					Time timed = value.getTime();
					if(time.equals(timed)){
						return false;
					}			
				}				
				return !isContain;				
			case Types.TIMESTAMP:
				Timestamp timestamp = left.getTimestamp();
				for(int i = 0;i<varlist.size();i++){
					IVarNode value = (IVarNode)varlist.getNode(i);
					Timestamp timestampd = value.getTimestamp();
					if(timestamp.equals(timestampd)){
						return false;
					}			
				}				
				return !isContain;				
			case Types.VARCHAR:
				String ls2 = left.getString();
				for(int i = 0;i<varlist.size();i++){
					IVarNode value = (IVarNode)varlist.getNode(i);
					// When case sensitivity is off, both strings are upper-cased before comparing,
					// so "abc" matches "ABC", and entries whose string is null are skipped.
					if(left.getCaseSensitive())
					{
						if(ls2.equals(value.getString()))
							return false;
					}
					else
					{
						if(value.getString() != null && ls2.toUpperCase().equals(value.getString().toUpperCase()))
							return false;
					}
				}				
				return !isContain;
			default:
				// Any type code not handled above fails with error 5851 instead of returning a
				// result.
				throw new FilterException(5851, new String[]{"Unsupport data type in filter expression!"});						
		}
	}	

	@Override
	public int FilterType() {
		return 299029;
	}

	@Override
	public String toExpString() throws ConditionException
	{
		return "(" + leftValue.toExpString() + " NOT IN " + rightValue.toExpString() + ")" ;
	}
}
