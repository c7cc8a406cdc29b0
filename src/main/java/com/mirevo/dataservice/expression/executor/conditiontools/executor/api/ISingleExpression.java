package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * An expression of one operand.
 */
public interface ISingleExpression extends IFilterExpression {

	/**
	 * The single operand, as stored at construction.
	 */
	IFilterExpression getValue();
}
