package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.expression.relational.op.ARelationOperator;

import jet.dataengine.api.expression.OperatorTypes;

/**
 * Pairs every tuple of one relation with every tuple of the other.
 */
public final class CartesianImpl extends ARelationOperator implements ICartesian
{
	/**
	 * Takes no information, so all cartesian products compare equal and share one hash code.
	 */
	public CartesianImpl()
	{
		super(null);
	}

	public int operatorType()
	{
		return OperatorTypes.CARTESTIAN;
	}
}
