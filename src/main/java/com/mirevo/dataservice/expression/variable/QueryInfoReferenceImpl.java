/*
 * Ties a column reference to a QueryInfo. It keeps all of ReferenceImpl's metadata, naming and
 * hashing, puts the query info's string and a dot in front of its description, and counts another
 * query-info reference as equal only when its QueryInfo matches too.
 */
package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.universe.tools.QueryInfo;

/**
 * This class represents a QueryInfo reference.
 * 
 *
 */
public final class QueryInfoReferenceImpl extends ReferenceImpl implements IQueryInfoReference
{
	QueryInfo queryInfo = null;
	public QueryInfoReferenceImpl(String name, QueryInfo query) throws ConditionException
	{
		super(name);
		queryInfo = query;
	}

	private boolean qualifyName = false;

	public QueryInfoReferenceImpl(String name, boolean qualifyName, QueryInfo query) throws ConditionException
	{
		super(name, qualifyName);
		queryInfo = query;
	}

	public QueryInfo getQueryInfo()
	{
		return queryInfo;
	}

	public int expressionType()
	{
		return 32800;
	}

	public String toExpString() throws ConditionException 
	{
		String str = queryInfo.toString();
		// With dataType 0, name AMOUNT and a query info printing as Q, this gives "Q.reference
		// (UNKNOWN DATATYPE) - AMOUNT".
		return str + "." + super.toExpString();
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof IQueryInfoReference)
		{
			try 
			{
				IQueryInfoReference r = (IQueryInfoReference)obj;
					// Repeats ReferenceImpl's field-by-field check through getters and adds the
					// QueryInfo comparison. An object that is only an IReference is never equal
					// here.
					return (name.equalsIgnoreCase(r.getName()) && 
					getAttributeName().equalsIgnoreCase(r.getAttributeName()) &&
					dataType == r.getDataType() &&
					getLength() == r.getLength() &&
					getScale() == r.getScale() &&
					getPrecision() == r.getPrecision() &&
					isNullable() == r.isNullable() &&
					isCaseSensitive() == r.isCaseSensitive() &&
					isCurrency() == r.isCurrency() &&
					isQualifyName() == r.isQualifyName() &&
					isParenthesized == r.isParenthesized() && 
					queryInfo.equals(r.getQueryInfo()));
			} 
			catch (ConditionException e) 
			{
				assert(false):"can't get refence name"; 
			}
		}
		return false;
	}
}
