package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ITernaryConditionExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * The Abstract class for ternary condition expression
 *
 */

public abstract class ATernaryConditionExpression implements ITernaryConditionExpression {
	/**
	 * The three operands: the tested value, then the lower bound, then the upper bound as used by
	 * BetweenImpl.
	 */
	IFilterExpression option0 = null;

	IFilterExpression option1 = null;

	IFilterExpression option2 = null;

	/**
	 * Protected constructor
	 * @param option0 The first side of the expression
	 * @param option1 The second side of the expression
	 * @param option2 The third side of the expression
	 */
	protected ATernaryConditionExpression(IVar option0, IVar option1, IVar option2) {
		// No type check is done here; subclasses that need one validate after calling this
		// constructor.
		this.option0 = option0;
		this.option1 = option1;
		this.option2 = option2;
	}

	/**
	 * Protected constructor
	 * @param option0 The first side of the expression
	 * @param option1 The second side of the expression
	 * @param option2 The third side of the expression
	 */
	protected ATernaryConditionExpression(IFilterExpression option0, IFilterExpression option1,
			IFilterExpression option2) {
		this.option0 = option0;
		this.option1 = option1;
		this.option2 = option2;
	}

	/**
	 * Get first side of expression
	 * @return
	 */
	public IFilterExpression getOption0() {
		return option0;
	}

	/**
	 * Get second side of expression
	 * @return
	 */
	public IFilterExpression getOption1() {
		return option1;
	}

	/**
	 * Get third side of expression
	 * @return
	 */
	public IFilterExpression getOption2() {
		return option2;
	}
}
