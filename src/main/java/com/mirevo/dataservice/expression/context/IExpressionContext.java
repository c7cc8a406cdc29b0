package com.mirevo.dataservice.expression.context;

import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * Resolves the references of an expression to the columns of the tuples it is calculated on.
 */
public interface IExpressionContext {
	/**
	 * The column of the tuple that the reference reads, -1 when the tuple has none of that name.
	 */
	int getTupleColumnIndex(IVariableExpression expression);
}
