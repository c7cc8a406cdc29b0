package com.mirevo.dataservice.expression.unchecked;

import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;

/**
 * An operand of an unchecked expression, kept as its text: a column, a function call or a
 * constant as written in the SQL.
 */
public class UnCheckedVariableExpressionImpl extends AVariableExpression implements IUnCheckedVariableExpression
{
	private String value;
	/**
	 * Changes only the toExpString prefix; the SQL text is the same for a constant and a variable.
	 */
	private final boolean isConstant;

	public UnCheckedVariableExpressionImpl(String value) throws ConditionException
	{
		this(value, false);
	}

	public UnCheckedVariableExpressionImpl(String value, boolean isConstant) throws ConditionException
	{
		// The text is also passed as the name; setValue later changes the text but not the name.
		super(value);
		this.value = value;
		this.isConstant = isConstant;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public int expressionType()
	{
		return ExpressionTypes.UNCHECKED_VARIABLE;
	}

	/**
	 * The text as given, whatever the SQL form asked for.
	 */
	public String getStringValue(boolean isPostGre) throws ConditionException
	{
		return value;
	}

	public String toExpString() throws ConditionException
	{
		return (isConstant ? "unchecked constant - " : "unchecked variable - ") + value;
	}

	public String toString()
	{
		return value;
	}
}
