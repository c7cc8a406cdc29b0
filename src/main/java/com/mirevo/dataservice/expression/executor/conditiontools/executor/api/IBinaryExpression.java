/*
 * Declares the two operands of a binary expression, which callers read and replace through paired
 * getters and setters.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * An expression of two operands.
 */
public interface IBinaryExpression extends IFilterExpression {

	IFilterExpression getLeftValue();

	IFilterExpression getRightValue();

	void setLeftValue(IFilterExpression leftValue);

	void setRightValue(IFilterExpression rightValue);
}
