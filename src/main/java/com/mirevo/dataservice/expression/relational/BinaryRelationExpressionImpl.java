/*
 * Names the result of combining two relation expressions under one operator. The constructor
 * rejects a null operator or a null operand, so the getters and toExpString can use them
 * unchecked. getStringValue gives only the table name, while toExpString spells out the whole
 * definition.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;

/**
 * A join or cartesian product of two relations; its name is the name of the resulting table.
 */
public final class BinaryRelationExpressionImpl extends AExpression implements IBinaryRelationExpression
{
	private final IBinaryRelationOperator operator;
	private final IRelationExpression exp1;
	private final IRelationExpression exp2;

	public BinaryRelationExpressionImpl(String tableName, IBinaryRelationOperator operator,
			IRelationExpression exp1, IRelationExpression exp2) throws ConditionException
	{
		super(tableName);
		// The error codes differ by case: 8226 for a missing operator and 8225 for a missing
		// operand.
		if (operator == null)
			throw new ConditionException(8226, new Object[] {"operator is null"});
		if (exp1 == null || exp2 == null)
			throw new ConditionException(8225, new Object[] {"sub expression is null"});
		this.operator = operator;
		this.exp1 = exp1;
		this.exp2 = exp2;
	}

	public int expressionType()
	{
		return ExpressionTypes.BINARY_RELATION;
	}

	public IExpression getExpression1()
	{
		return exp1;
	}

	public IExpression getExpression2()
	{
		return exp2;
	}

	public String getStringValue(boolean removeFormula) throws ConditionException
	{
		return name;
	}

	public String toExpString() throws ConditionException
	{
		// For table T built from A and B, this yields "T = ( textA ) opName ( textB )". Each
		// operand renders itself recursively, and the operator name is looked up from its type
		// code.
		return name + " = ( " + exp1.toExpString() + " ) "
				+ OperatorTypes.getOpTypeName(operator.operatorType()) + " ( " + exp2.toExpString() + " )";
	}
}
