package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IDataContainerReference;

/**
 * This class is the implementation of IDataContainerReference: a column of a data container,
 * by name.
 */
public final class DataContainerReferenceImpl extends ReferenceImpl implements IDataContainerReference
{
	public DataContainerReferenceImpl(String name) throws ConditionException
	{
		super(name);
	}

	public int expressionType()
	{
		return ExpressionTypes.DATACONTAINER_REFERENCE;
	}

	public String toExpString() throws ConditionException
	{
		// The plain reference text, with the kind in front.
		return "data container " + super.toExpString();
	}

	public String toString()
	{
		// The "D@" prefix sets it apart from parameters ("P@") and lists ("L@") in printouts.
		return "D@" + name;
	}

	/**
	 * A data container reference equals only another data container reference, field by field.
	 */
	public boolean equals(Object b)
	{
		return b instanceof IDataContainerReference && super.equals(b);
	}
}
