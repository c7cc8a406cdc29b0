/*
 * Sort expression: wraps a sort operator and an optional tuple or set expression under the SORT
 * expression type, with rendering and the null-operator check (error 8226) taken from the set
 * expression base.
 */
package com.mirevo.dataservice.expression.set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;

/**
 * Sorts the tuples by the sort information of its operator.
 */
public final class SortExpressionImpl extends ASetExpression implements ISortExpression
{
	public SortExpressionImpl(ISortOperator operator) throws ConditionException
	{
		// With no expression it sorts all tuples, and toExpString gives only the operator name.
		this(operator, null);
	}

	public SortExpressionImpl(ISortOperator operator, IExpression expression) throws ConditionException
	{
		super("SORT EXP", operator, expression);
	}

	public int expressionType()
	{
		return ExpressionTypes.SORT;
	}
}
