package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * A condition: true when the current tuple passes it.
 */
public interface IBooleanExpression extends IFilterExpression {

	/**
	 * Reads the values now bound in the variables, so they must be filled first.
	 */
	boolean interpret() throws FilterException;
}
