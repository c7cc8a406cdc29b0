package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;
import java.util.HashMap;
import java.util.regex.Pattern;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;
import jet.dataengine.util.StringTools;

/**
 * The NotLikeImpl class creates a new condition expression and realizes methods in it 
 * 
 */
public final class NotLikeImpl extends ABinaryConditionExpression {

	//Maintains the pattern cache.
	private HashMap patternCache = new HashMap( );
	
	/**
	 * Constructs a new condition no like expression instance from the left and right value
	 * 
	 * @param aLeft 
	 * 				The left expression of condition
	 * @param aRight 
	 * 				The right expression of condition
	 */	
	public NotLikeImpl(IVar aLeft, IVar aRight) throws FilterException {
		super(aLeft, aRight);
	}
	
	/**
	 * Constructs a new condition no like expression instance from the left and right value
	 * 
	 * @param aLeft 
	 * 				The left expression of condition
	 * @param aRight 
	 * 				The right expression of condition
	 */	
	public NotLikeImpl(IFilterExpression aLeft, IFilterExpression aRight) throws FilterException {
		super(aLeft, aRight);
	}
	
	@Override
	public boolean interpret() throws FilterException {
		// Evaluates NOT LIKE by converting the SQL pattern on the right to a Java regex and
		// requiring a full match to fail.
		IFilterExpression l = leftValue;
		IFilterExpression r = rightValue;
		
		IVarNode left = null;
		if (ExpTypes.isCalculateEXP(l.FilterType())) {
			left = ((ICalculateExpression) l).interpret();
		} else if (ExpTypes.isVariable(l.FilterType())){
			left = (IVarNode) l;			
		}
		
		IVarNode right = null;
		if (ExpTypes.isCalculateEXP(r.FilterType())) {
			right = ((ICalculateExpression) r).interpret();
		} else if (ExpTypes.isVariable(r.FilterType())){
			right = (IVarNode) r;			
		}
		
		// If either side is null the result is true, and this runs before the type check.
		if(left.isNull() || right.isNull())
			return true;
		
		
		// Only VARCHAR on both sides is accepted; anything else fails with code 5852.
		if( (left.getDataType()!= Types.VARCHAR) ||
				(right.getDataType()!=Types.VARCHAR) )
		{
			throw new FilterException( 5852, new String[]{"Unsupport data type in filter expression!"});
		}
			
		if(left.isNull()){
			if(right.isNull())
				return false;
			else
				return true;
		}
		
		if(left.isNull()){
			return true;
		}				

		String source = left.getString();		
		String template = right.getString();
		// The cache is keyed by the converted pattern alone, so the case flag in force when it is
		// first compiled is reused for later calls with the same pattern.
		String javaPattern = StringTools.convertSQLPattern2JavaPattern( template ,null);
		Pattern pattern = (Pattern)patternCache.get( javaPattern );
		if( pattern == null )
		{
			if(left.getCaseSensitive())
				pattern = Pattern.compile(javaPattern);
		    else
		    	pattern = Pattern.compile(javaPattern, Pattern.CASE_INSENSITIVE);
			patternCache.put( javaPattern, pattern );				
		}
		
		// matches() must cover the whole source string, not just a substring of it.
		return !(pattern.matcher( source ).matches());		
	}

	@Override
	public int FilterType() {
		return 299031;
	}

	@Override
	public String toExpString() throws ConditionException
	{
		return "(" + leftValue.toExpString() + " NOT LIKE " + rightValue.toExpString() + ")" ;
	}
}
