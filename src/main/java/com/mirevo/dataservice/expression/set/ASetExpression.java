package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.set.ISetExpression;

/**
 * Base of the set expressions (sort, top N): an operator over the whole set of tuples, or over
 * the tuples that a tuple or set expression gives.
 */
public abstract class ASetExpression extends AExpression implements ISetExpression
{
	protected final IOperator operator;
	protected final IExpression expression;

	public ASetExpression(String name, IOperator operator, IExpression expression) throws ConditionException
	{
		super(name);
		// Only the operator is required; a null expression means the operator applies to all
		// tuples.
		if (operator == null)
			throw new ConditionException(8226, new Object[] {"operator is null"});
		this.operator = operator;
		this.expression = expression;
	}

	public IOperator getOperator()
	{
		return operator;
	}

	/**
	 * Gets the tuple or set expression this one applies to; null when it applies to all tuples.
	 */
	public IExpression getExpression()
	{
		return expression;
	}

	public String getStringValue(boolean removeFormula) throws ConditionException
	{
		return toExpString();
	}

	public String toExpString() throws ConditionException
	{
		String op = OperatorTypes.getOpTypeName(operator.operatorType());
		// With no expression only the operator name is written; otherwise "OPNAME ( sub )".
		return expression == null ? op : op + " ( " + expression.toExpString() + " )";
	}
}
