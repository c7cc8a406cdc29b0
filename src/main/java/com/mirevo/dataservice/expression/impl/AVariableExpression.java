package com.mirevo.dataservice.expression.impl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * Base of the variables (references, constants, formulas, parameters): adds the data type, one
 * of the codes of com.mirevo.api.datatypes.Types, 0 while unknown.
 */
public abstract class AVariableExpression extends AExpression implements IVariableExpression
{
	protected int dataType = 0;

	public AVariableExpression(String name) throws ConditionException
	{
		super(name);
	}

	/**
	 * Gets the data type of this variable.
	 * 
	 * @return the data type, 0 if it is not known.
	 */
	public int getDataType()
	{
		return dataType;
	}

	/**
	 * Sets the data type of this variable.
	 * 
	 * @param type
	 *            the data type, see com.mirevo.api.datatypes.Types.
	 * @exception ConditionException
	 */
	public void setDataType(int type) throws ConditionException
	{
		// The code is stored without being checked against the known types.
		dataType = type;
	}
}
