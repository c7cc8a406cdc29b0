/*
 * Concrete three-operand calculation built on the triple base. It reports a fixed type code of 0.
 * Its setters accept tuple or variable expressions, but since the operand fields are final, the
 * operands stay exactly as passed to the constructor. check and toExpString do not touch the
 * operands.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;

public final class TripleCalculateExpressionImpl extends ATripleCalculateExpression {
    /**
     * The three arguments are forwarded in order, becoming exp1, exp2 and exp3 respectively.
     */
    public TripleCalculateExpressionImpl(ICalculateOperator operator, IVariableExpression expression, IVariableExpression expression1, IVariableExpression expression2) throws ConditionException {
        super(operator, expression, expression1, expression2);
    }

    /**
     * Callers that dispatch on expressionType see this constant for every three-operand
     * calculation.
     */
    public int expressionType() {
        return 0;
    }

    public void check() throws ConditionException {
    }

    public String toExpString() throws ConditionException {
        return null;
    }

    public void setExpression1(ITupleExpression expression) throws ConditionException {
    }

    public void setExpression2(ITupleExpression expression) throws ConditionException {
    }

    public void setExpression3(ITupleExpression expression) throws ConditionException {
    }

    public void setExpression1(IVariableExpression expression) throws ConditionException {
    }

    public void setExpression2(IVariableExpression expression) throws ConditionException {
    }

    public void setExpression3(IVariableExpression expression) throws ConditionException {
    }
}
