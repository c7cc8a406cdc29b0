package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.expression.relational.op.ARelationOperator;

import jet.dataengine.api.expression.OperatorTypes;

/**
 * Joins two relations, keeping the tuples of either one that match none of the other.
 */
public final class FullOuterJoinImpl extends ARelationOperator implements IJoinOperator
{
	/**
	 * Two full outer joins are equal only when their join information is; other join types differ
	 * by operator type alone.
	 */
	public FullOuterJoinImpl(IJoinInformation information)
	{
		super(information);
	}

	public int operatorType()
	{
		return OperatorTypes.FULL_OUTJOIN;
	}
}
