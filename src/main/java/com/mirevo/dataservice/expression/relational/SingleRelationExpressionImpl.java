/*
 * Names the result of one operator applied to one relation expression. The constructor rejects a
 * null operator or a null operand, so later methods use them unchecked. getStringValue gives just
 * the table name, while toExpString gives the full definition.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;

/**
 * A relation operator (select, sort, extend, project) over one relation; its name is the name of
 * the resulting table.
 */
public final class SingleRelationExpressionImpl extends AExpression implements ISingleRelationExpression
{
	private final ISingleRelationOperator operator;
	private final IRelationExpression expression;

	public SingleRelationExpressionImpl(String tableName, ISingleRelationOperator operator,
			IRelationExpression expression) throws ConditionException
	{
		super(tableName);
		// The error codes differ by case: 8226 for a missing operator and 8227 for a missing
		// operand.
		if (operator == null)
			throw new ConditionException(8226, new Object[] {"operator is null"});
		if (expression == null)
			throw new ConditionException(8227, new Object[] {"sub expression is null"});
		this.operator = operator;
		this.expression = expression;
	}

	public int expressionType()
	{
		return ExpressionTypes.SINGLE_RELATION;
	}

	public IExpression getExpression()
	{
		return expression;
	}

	/**
	 * removeFormula is ignored here; the result is always the name given at construction.
	 */
	public String getStringValue(boolean removeFormula) throws ConditionException
	{
		return name;
	}

	public String toExpString() throws ConditionException
	{
		// For table S over R this yields "S = opName ( textR )", with the operator name looked up
		// from its type code and the inner expression rendered recursively.
		return name + " = " + OperatorTypes.getOpTypeName(operator.operatorType()) + " ( "
				+ expression.toExpString() + " )";
	}
}
