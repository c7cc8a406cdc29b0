package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * The RefImpl class represents a new reference type of value node
 * and realizes methods in it
 * 
 */
public class RefImpl extends VarNodeImpl implements IRef {

	/**
	 * Holds the referenced name; equality and the expression string are based on it.
	 */
	protected String ref = null;

	/**
	 * Constructs a new reference type.
	 */	
	
	public RefImpl(String aRefName) {
		super();
		ref = aRefName;
	}
	
	@Override
	public String getReferenceName() {
		return ref;
	}

	@Override
	public boolean equals(IFilterExpression right) {
		// Only reference expressions with the same filter type and the same name are equal; any
		// other right side gives false.
		if (ExpTypes.isReferenceEXP(right.FilterType())) {
			IRef ref2 = (IRef) right;
			// A null ref makes this comparison throw a NullPointerException.
			if (this.FilterType() == ref2.FilterType() && ref.equals(ref2.getReferenceName()))
				return true;
		}
		return false;
	}
	
	@Override
	public int FilterType() {
		return 6291756;
	}
	
	@Override
	public String toExpString() throws ConditionException {
		// Prints the bare name until a value is assigned (a new node holds a placeholder value of
		// no type, a cleared one none); afterwards the inherited value form is printed.
		if (values == null || dataType == -1)
			return ref;
		else
			return super.toExpString();
	}
}
