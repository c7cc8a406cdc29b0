/*
 * Top N operator holding the count information; a null ITopNInformation fails in the set operator
 * base with error 8226.
 */
package com.mirevo.dataservice.expression.set.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ITopNOperator;

/**
 * Keeps the first tuples, as many as its top N information says.
 */
public final class TopNOperatorImpl extends ASetOperator implements ITopNOperator
{
	public TopNOperatorImpl(ITopNInformation information) throws ConditionException
	{
		super(information);
	}

	public int operatorType()
	{
		return OperatorTypes.TOPN_OPERATOR;
	}

	public ITopNInformation getOperatorInformation()
	{
		// The cast holds because the only constructor accepts an ITopNInformation.
		return (ITopNInformation) information;
	}
}
