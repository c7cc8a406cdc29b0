package com.mirevo.dataservice.expression.unchecked;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * An operator kept as its SQL text, such as "=", "like" or "AND", without checks.
 */
public class UnCheckedOperatorImpl extends AOperator implements IUnCheckedOperator
{
	private final String sql;

	public UnCheckedOperatorImpl(String sql)
	{
		// A null text is kept as empty, so getStringValue, equals and hashCode never meet null.
		this.sql = sql == null ? "" : sql;
	}

	public int operatorType()
	{
		return OperatorTypes.UNCHECKED_OPERTAOR;
	}

	/**
	 * Gets the SQL text between blanks, so that it can stand between two operands; an empty
	 * operator gives an empty string, which joins the operands as they are.
	 */
	public String getStringValue(boolean isPostGre) throws ConditionException
	{
		return sql.length() == 0 ? "" : " " + sql + " ";
	}

	/**
	 * Two unchecked operators are equal when their texts are, ignoring case.
	 */
	public boolean equals(Object o)
	{
		return o instanceof UnCheckedOperatorImpl && sql.equalsIgnoreCase(((UnCheckedOperatorImpl) o).sql);
	}

	public int hashCode()
	{
		// Upper case so that texts equal ignoring case hash alike, as equals requires; 0 means not
		// yet computed.
		if (hashCode == 0)
			hashCode = sql.toUpperCase().hashCode();
		return hashCode;
	}

	public String toString()
	{
		return sql;
	}
}
