/*
 * Holds an operator and two operand expressions for a calculation with two inputs. The parent
 * constructor checks the operator first, so a null operator fails with its own error before the
 * operands are looked at. Subclasses then read exp1 and exp2 without null checks.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

public abstract class ABinaryCalculateExpression extends ACalculateExpression implements IBinaryCalculateExpression {
    protected final IExpression exp1;
    protected final IExpression exp2;

    /**
     * Operands come in as variable expressions but are stored under the wider expression type.
     * Both must be non-null.
     */
    public ABinaryCalculateExpression(ICalculateOperator operator, IVariableExpression exp1, IVariableExpression exp2) throws ConditionException {
        super(operator);
        if (exp1 != null && exp2 != null) {
            this.exp1 = exp1;
            this.exp2 = exp2;
        } else {
            // A null in either operand produces the same error code, so the message does not say
            // which one was missing.
            throw new ConditionException(8225, new Object[]{"sub expression is null"});
        }
    }

    public IExpression getExpression1() {
        return this.exp1;
    }

    public IExpression getExpression2() {
        return this.exp2;
    }
}
