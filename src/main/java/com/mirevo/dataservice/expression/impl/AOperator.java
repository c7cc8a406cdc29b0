package com.mirevo.dataservice.expression.impl;

import jet.dataengine.api.expression.IOperator;

/**
 * Root of the operator implementations; subclasses cache their hash code here.
 */
public abstract class AOperator implements IOperator
{
	/**
	 * Zero until a subclass computes and caches its hash code.
	 */
	protected int hashCode = 0;

	public AOperator()
	{
	}
}
