package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IDataContainerReference;

/**
 * This class is the implementation of IDataContainerReference: a data container, by name.
 */
public class DataContainerReferenceImpl extends AVariableExpression implements IDataContainerReference
{
	public DataContainerReferenceImpl(String name) throws ConditionException
	{
		super(name);
	}

	public int expressionType()
	{
		return ExpressionTypes.DATACONTAINER_REFERENCE;
	}

	public void check() throws ConditionException
	{
	}

	public String toExpString() throws ConditionException
	{
		return "data container reference - " + name;
	}

	public String getStringValue(boolean removeFormula)
	{
		return name;
	}

	public String toString()
	{
		return "D@" + name;
	}

	/**
	 * Data container references match by name alone, ignoring case.
	 */
	public boolean equals(Object b)
	{
		return b instanceof DataContainerReferenceImpl
				&& name.equalsIgnoreCase(((DataContainerReferenceImpl) b).name);
	}

	public int hashCode()
	{
		if (hashCode == 0)
			hashCode = name.toUpperCase().hashCode();
		return hashCode;
	}
}
