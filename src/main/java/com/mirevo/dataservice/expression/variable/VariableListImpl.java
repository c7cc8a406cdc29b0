package com.mirevo.dataservice.expression.variable;

import java.util.ArrayList;
import java.util.List;

import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

/**
 * This class is the implementation of IVariableList: the values of an in or not in condition,
 * in the order they were added. Its name is the scope given at construction.
 */
public class VariableListImpl extends AVariableExpression implements IVariableList
{
	/**
	 * Holds IVariableExpression elements. Only add puts into it, so no element is null.
	 */
	private final List variables = new ArrayList();

	public VariableListImpl(String scope) throws ConditionException
	{
		super(scope);
	}

	public void addConstant(IConstant constant) throws ConditionException
	{
		add(constant);
	}

	public void addFormula(IFormula formula) throws ConditionException
	{
		add(formula);
	}

	public void addParameter(IParameter parameter) throws ConditionException
	{
		add(parameter);
	}

	/**
	 * A null variable fails with error code 8225, as a null operand does.
	 */
	private void add(IVariableExpression variable) throws ConditionException
	{
		if (variable == null)
			throw new ConditionException(8225, new Object[] {"sub expression is null"});
		variables.add(variable);
		// The hash depends on the content, so every add clears the cached value.
		hashCode = 0;
	}

	public IVariableExpression getVariableExp(int index)
	{
		// The index is 0-based. An index out of range throws IndexOutOfBoundsException.
		return (IVariableExpression) variables.get(index);
	}

	public int size()
	{
		return variables.size();
	}

	public int expressionType()
	{
		return ExpressionTypes.VARIABLE_LIST;
	}

	public void check() throws ConditionException
	{
	}

	public String toExpString() throws ConditionException
	{
		StringBuffer buf = new StringBuffer("variable list (");
		for (int i = 0; i < variables.size(); i++)
		{
			// Two constants x and y give "variable list ( x , y )". An empty list gives "variable
			// list ( )".
			buf.append(i == 0 ? " " : " , ").append(getVariableExp(i).toExpString());
		}
		buf.append(" )");
		return buf.toString();
	}

	/**
	 * The values in parentheses, separated by commas: "(a, b, c)".
	 */
	public String getStringValue(boolean removeFormula) throws ConditionException
	{
		// An empty list gives "()".
		StringBuffer buf = new StringBuffer("(");
		for (int i = 0; i < variables.size(); i++)
		{
			if (i > 0)
				buf.append(", ");
			buf.append(getVariableExp(i).getStringValue(removeFormula));
		}
		buf.append(")");
		return buf.toString();
	}

	public String toString()
	{
		return "L@" + name + variables;
	}

	/**
	 * Two lists are equal when they hold equal variables in the same order.
	 */
	public boolean equals(Object b)
	{
		// Order matters, so (a, b) and (b, a) differ. The scope name plays no part.
		return b instanceof VariableListImpl && variables.equals(((VariableListImpl) b).variables);
	}

	public int hashCode()
	{
		if (hashCode == 0)
			hashCode = variables.hashCode();
		return hashCode;
	}
}
