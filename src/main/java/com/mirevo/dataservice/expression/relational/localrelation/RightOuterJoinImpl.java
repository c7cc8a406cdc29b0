package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.expression.relational.op.ARelationOperator;

import jet.dataengine.api.expression.OperatorTypes;

/**
 * Joins two relations, keeping each tuple of the right one that matches none of the left.
 */
public final class RightOuterJoinImpl extends ARelationOperator implements IJoinOperator
{
	/**
	 * Two right outer joins are equal only when their join information is; other join types differ
	 * by operator type alone.
	 */
	public RightOuterJoinImpl(IJoinInformation information)
	{
		super(information);
	}

	public int operatorType()
	{
		return OperatorTypes.RIGHT_OUTJOIN;
	}
}
