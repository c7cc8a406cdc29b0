package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * The abstract class for a calculation of one operand, as a special function.
 */
public abstract class ASingleCalculateExpression implements ISingleExpression, ICalculateExpression {

	/** The operand of the expression */
	protected IFilterExpression value = null;

	/**
	 * The operand is kept as given, without checks; subclasses calculate from it.
	 */
	protected ASingleCalculateExpression(IFilterExpression value) {
		this.value = value;
	}

	public IFilterExpression getValue() {
		return value;
	}
}
