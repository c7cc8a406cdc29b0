/*
 * Holds an operator and three operand expressions, checked together at construction. The fields
 * are final, so all three operands are fixed once the object exists, and subclasses read them
 * without null checks.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

public abstract class ATripleCalculateExpression extends ACalculateExpression implements ITripleCalculateExpression {
    protected final IExpression exp1;
    protected final IExpression exp2;
    protected final IExpression exp3;

    /**
     * Arguments map in order to exp1, exp2 and exp3. The operator is validated by the parent
     * before any operand is checked.
     */
    public ATripleCalculateExpression(ICalculateOperator operator, IVariableExpression exp1, IVariableExpression exp2, IVariableExpression exp3) throws ConditionException {
        super(operator);
        if (exp1 != null && exp2 != null && exp3 != null) {
            this.exp1 = exp1;
            this.exp2 = exp2;
            this.exp3 = exp3;
        } else {
            // One error code covers a null in any of the three positions.
            throw new ConditionException(8228, new Object[]{"sub expression is null"});
        }
    }

    public IExpression getExpression1() {
        return this.exp1;
    }

    public IExpression getExpression2() {
        return this.exp2;
    }

    public IExpression getExpression3() {
        return this.exp3;
    }
}
