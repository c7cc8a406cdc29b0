/*
 * Top N expression: wraps a top N operator and an optional tuple or set expression under the TOPN
 * expression type, with rendering and the null-operator check (error 8226) taken from the set
 * expression base.
 */
package com.mirevo.dataservice.expression.set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ITopNOperator;

/**
 * Keeps the first N tuples, as the top N information of its operator says.
 */
public final class TopNExpressionImpl extends ASetExpression implements ITopNExpression
{
	public TopNExpressionImpl(ITopNOperator operator) throws ConditionException
	{
		// With no expression it applies to all tuples.
		this(operator, null);
	}

	public TopNExpressionImpl(ITopNOperator operator, IExpression expression) throws ConditionException
	{
		super("TOPN EXP", operator, expression);
	}

	public int expressionType()
	{
		return ExpressionTypes.TOPN;
	}
}
