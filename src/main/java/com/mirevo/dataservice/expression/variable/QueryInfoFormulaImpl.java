/*
 * Pairs a formula name with a QueryInfo, so the same formula name under two different query infos
 * is not equal. Its description is the query info's string, a dot, then the inherited formula text
 * "formula (FORMULA) - @name".
 */
package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.universe.tools.QueryInfo;

public final class QueryInfoFormulaImpl extends FormulaImpl implements IQueryInfoFormula
{
	QueryInfo queryInfo = null;
	public QueryInfoFormulaImpl(String name, QueryInfo query) throws ConditionException
	{
		super(name);
		queryInfo = query;
	}

	public QueryInfo getQueryInfo()
	{
		return queryInfo;
	}

	public int expressionType()
	{
		return 32896;
	}

	public String toExpString() throws ConditionException 
	{
		String str = queryInfo.toString();
		return str + "." + super.toExpString();
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof IQueryInfoFormula)
		{
			try 
			{
				IQueryInfoFormula q = (IQueryInfoFormula)obj;
				// The name matches case-insensitively, as in FormulaImpl, and the QueryInfo must
				// also be equal. hashCode is inherited and uses only the name, so equal objects
				// still hash alike.
				return (name.equalsIgnoreCase(q.getName()) && queryInfo.equals(q.getQueryInfo())); 
			} 
			catch (ConditionException e) 
			{
				assert(false):"can't get refence name"; 
			}
		}
		return false;
	}
}
