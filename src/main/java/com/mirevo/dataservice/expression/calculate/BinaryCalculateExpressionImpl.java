/*
 * Concrete two-operand calculation whose constructor narrows the operands to a reference and a
 * constant. The operand fields are final in the parent, so the operands stay as constructed. The
 * class reports its own fixed type code, which differs from that of the single-operand form.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;

public final class BinaryCalculateExpressionImpl extends ABinaryCalculateExpression {
    /**
     * The order of arguments matters: the reference becomes exp1 and the constant becomes exp2,
     * which is what getExpression1 and getExpression2 return.
     */
    public BinaryCalculateExpressionImpl(ICalculateOperator operator, IReference reference, IConstant constant) throws ConditionException {
        super(operator, reference, constant);
    }

    /**
     * This fixed code identifies this expression kind to callers that dispatch on expressionType.
     */
    public int expressionType() {
        return 278528;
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

    public void setExpression1(IVariableExpression expression) throws ConditionException {
    }

    public void setExpression2(IVariableExpression expression) throws ConditionException {
    }
}
