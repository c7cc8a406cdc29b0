package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * A value read from the tuple column of the referenced name.
 */
public interface IRef extends IVarNode {

	String getReferenceName();

	/**
	 * An overload taking a filter expression; it does not override Object.equals.
	 */
	boolean equals(IFilterExpression right);
}
