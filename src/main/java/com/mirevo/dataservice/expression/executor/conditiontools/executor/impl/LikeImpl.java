/*
 * Evaluates a SQL LIKE match of the left string against the right pattern. interpret resolves both
 * operands to value nodes the same way the comparison operators do and returns false if either is
 * null. Both operands must be VARCHAR. The right string is converted by StringTools into a Java
 * regular expression, which is compiled once and kept in the instance cache, and the whole left
 * string must match it.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;
import jet.dataengine.util.StringTools;

	public final class LikeImpl extends ABinaryConditionExpression{
	
	// cache of compiled patterns keyed by the converted Java pattern
	private HashMap FilterType = new HashMap();
	
    public LikeImpl(IVar arg0, IVar arg1)
    throws FilterException{
    	super(arg0,arg1);
    }

    public LikeImpl(IFilterExpression arg0, IFilterExpression arg1)
    throws FilterException{
    	super(arg0,arg1);
    }

    @Override
    public int FilterType() {
        return 299021;
    }

	@Override
	public String toExpString() throws ConditionException {
		return "(" + leftValue.toExpString() + " LIKE " + rightValue.toExpString() + ")";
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
		Pattern likePattern = null;

		int left_type = left.getDataType();
		int right_type = right.getDataType();

		// Raises 5842 when the left type is not VARCHAR or when the right type differs from the
		// left, so only string-to-string matching proceeds.
		if (left_type != Types.VARCHAR || left_type != right_type)
			throw new FilterException(5842, new String[] { "Unsupport data type in filter expression!" });
		if (left.isNull())
		{
			if (right.isNull())
				result = true;
			else
				result = false;
			return result;
		} else if (left.isNull())
			return false;
		String str = "";
		String left_string = left.getString();
		String right_string = right.getString();
		// The converted string serves both as the regex source and as the cache key; the second
		// argument to the conversion is passed as null.
		str = StringTools.convertSQLPattern2JavaPattern(right_string, null);
		likePattern = (Pattern) FilterType.get(str);
		// On a cache miss the pattern is compiled with or without CASE_INSENSITIVE, depending on
		// the left operand's flag. It is then stored, so later evaluations with the same pattern
		// text skip compilation.
		if (likePattern == null)
		{
			if (left.getCaseSensitive())
			{
				likePattern = Pattern.compile(str);
			} else
			{
				likePattern = Pattern.compile(str, Pattern.CASE_INSENSITIVE);
			}

			FilterType.put(str, likePattern);
		}

		// matches requires the entire left string to fit the pattern, not just a substring of it.
		Matcher m = likePattern.matcher(left_string);
		result = m.matches();
		return result;
    }
}
