package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.expression.relational.op.ARelationOperator;

import jet.dataengine.api.expression.OperatorTypes;

/**
 * Joins two relations: keeps the pairs of tuples on which the join condition holds.
 */
public final class ThetaJoinImpl extends ARelationOperator implements IJoinOperator
{
	/**
	 * Two theta joins are equal only when their join information is; outer joins with the same
	 * information differ by type.
	 */
	public ThetaJoinImpl(IJoinInformation information)
	{
		super(information);
	}

	public int operatorType()
	{
		return OperatorTypes.THETA_JOIN;
	}
}
