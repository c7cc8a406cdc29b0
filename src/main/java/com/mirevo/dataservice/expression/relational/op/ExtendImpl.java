package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;

import jet.dataengine.api.expression.OperatorTypes;

/**
 * Adds the computed columns of its information to a relation.
 */
public final class ExtendImpl extends ARelationOperator implements IExtend
{
	/**
	 * Equal to another extend only when the extended-column information is equal.
	 */
	public ExtendImpl(IExtendInformation information)
	{
		super(information);
	}

	public int operatorType()
	{
		return OperatorTypes.EXTEND;
	}
}
