package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;

import jet.dataengine.api.expression.OperatorTypes;

/**
 * Keeps the tuples of a relation on which the condition of its information holds.
 */
public final class SelectImpl extends ARelationOperator implements ISelect
{
	/**
	 * Equal to another select only when the condition information is equal.
	 */
	public SelectImpl(ISelectInformation information)
	{
		super(information);
	}

	public int operatorType()
	{
		return OperatorTypes.SELECT;
	}
}
