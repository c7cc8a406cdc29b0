package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * An expression over any number of operands, as AND and OR.
 */
public interface IMultiExpression extends IFilterExpression {

	/**
	 * Operands in evaluation order; AndImpl and OrImpl stop at the first that decides.
	 */
	IFilterExpression[] getValues();
}
