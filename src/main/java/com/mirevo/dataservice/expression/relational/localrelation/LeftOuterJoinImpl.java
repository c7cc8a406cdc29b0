package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.expression.relational.op.ARelationOperator;

import jet.dataengine.api.expression.OperatorTypes;

/**
 * Joins two relations, keeping each tuple of the left one that matches none of the right.
 */
public final class LeftOuterJoinImpl extends ARelationOperator implements IJoinOperator
{
	/**
	 * Two left outer joins are equal only when their join information is; other join types differ
	 * by operator type alone.
	 */
	public LeftOuterJoinImpl(IJoinInformation information)
	{
		super(information);
	}

	public int operatorType()
	{
		return OperatorTypes.LEFT_OUTJOIN;
	}
}
