package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IParameter;

/**
 * This class is the implementation of IParameter: a report parameter, or a parameter of the
 * connection, by name.
 */
public class ParameterImpl extends AVariableExpression implements IParameter
{
	private final boolean connectionPara;

	public ParameterImpl(String name, boolean isConnectionPara) throws ConditionException
	{
		super(name);
		this.connectionPara = isConnectionPara;
	}

	/**
	 * Gets whether this is a parameter of the connection rather than of the report.
	 */
	public boolean isConnectionPara()
	{
		return connectionPara;
	}

	public int expressionType()
	{
		return ExpressionTypes.PARAMETER;
	}

	/**
	 * Any parameter passes; this check never fails.
	 */
	public void check() throws ConditionException
	{
	}

	public String toExpString() throws ConditionException
	{
		return "parameter (PARAMETER) - " + "@" + name;
	}

	/**
	 * The parameter as it is written in a query, "@" and its name, where the value is put in
	 * when the query runs.
	 */
	public String getStringValue(boolean removeFormula)
	{
		// The kind of parameter is not in the text, so a connection and a report parameter of one
		// name print alike.
		return "@" + name;
	}

	public String toString()
	{
		return "P@" + name;
	}

	/**
	 * Parameters match by name alone, ignoring case, and by the kind of parameter.
	 */
	public boolean equals(Object b)
	{
		if (b instanceof ParameterImpl)
		{
			ParameterImpl p = (ParameterImpl) b;
			return name.equalsIgnoreCase(p.name) && connectionPara == p.connectionPara;
		}
		return false;
	}

	public int hashCode()
	{
		if (hashCode == 0)
			hashCode = name.toUpperCase().hashCode();
		return hashCode;
	}
}
