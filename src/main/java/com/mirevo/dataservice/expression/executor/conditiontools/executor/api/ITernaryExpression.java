package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * An expression of three operands, as BETWEEN.
 */
public interface ITernaryExpression extends IFilterExpression {

	/**
	 * The three operands in order, numbered from 0.
	 */
	IFilterExpression getOption0();

	IFilterExpression getOption1();

	IFilterExpression getOption2();
}
