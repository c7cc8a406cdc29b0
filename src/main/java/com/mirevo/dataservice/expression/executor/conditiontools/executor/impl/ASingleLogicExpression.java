package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ISingleExpression;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * The abstract class for a logic expression of one operand, as NOT.
 */
public abstract class ASingleLogicExpression implements ISingleExpression, IBooleanExpression {

	/** The operand of the expression */
	protected IFilterExpression value = null;

	/**
	 * The operand is not checked here; subclasses test its type only in interpret, so an
	 * unsupported operand fails on evaluation.
	 */
	protected ASingleLogicExpression(IFilterExpression value) throws FilterException {
		this.value = value;
	}

	public IFilterExpression getValue() {
		return value;
	}
}
