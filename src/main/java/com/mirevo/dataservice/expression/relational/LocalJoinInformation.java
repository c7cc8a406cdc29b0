/*
 * Pairs a join condition with a join type code and compares by both, so that two equal pieces of
 * join information are interchangeable.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;

import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * The condition of a join carried out on local relations, with the kind of join asked for.
 */
public final class LocalJoinInformation implements IJoinInformation
{
	private final ITupleExpression condition;
	private final int joinType;

	public LocalJoinInformation(ITupleExpression condition, int joinType)
	{
		this.condition = condition;
		this.joinType = joinType;
	}

	public int informationType()
	{
		return OperatorInfoToolkit.JOIN_INFORMATION;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof LocalJoinInformation))
			return false;
		LocalJoinInformation info = (LocalJoinInformation) o;
		// Conditions are compared null-safely: two null conditions match only when the join types
		// match too.
		return joinType == info.joinType
				&& (condition == null ? info.condition == null : condition.equals(info.condition));
	}

	public int hashCode()
	{
		// Multiplying by 37 keeps the join type apart from the condition's hash, and a null
		// condition counts as 0. For example, a null condition with type 2 hashes to 2.
		return (condition == null ? 0 : condition.hashCode()) * 37 + joinType;
	}
}
