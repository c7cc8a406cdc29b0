/*
 * Declares an expression whose evaluation yields a value node, not a truth value.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * An expression that computes a value.
 */
public interface ICalculateExpression extends IFilterExpression {

	/**
	 * IsNullImpl and IsNotNullImpl test the returned node for null.
	 */
	IVarNode interpret() throws FilterException;
}
