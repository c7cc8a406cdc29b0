/*
 * Wraps one operand under an operator and defines equality and hashing from that operand plus the
 * operator, so equal expressions behave alike in hash-based collections. Unlike the two- and
 * three-operand forms, the operand field is not final and can be replaced after construction.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

public abstract class ASingleCalculateExpression extends ACalculateExpression implements ISingleCalculateExpression {
    private IExpression subExpression;

    public ASingleCalculateExpression(ICalculateOperator operator, IVariableExpression expression) throws ConditionException {
        super(operator);
        if (expression == null) {
            throw new ConditionException(8227, new Object[]{"sub expression is null"});
        } else {
            this.subExpression = expression;
        }
    }

    /**
     * No null check is made here, so the constructor's non-null rule does not hold after a
     * replacement.
     */
    public void setExpression(IExpression expression) throws ConditionException {
        this.subExpression = expression;
    }

    public IExpression getExpression() {
        return this.subExpression;
    }

    /**
     * The hash is cached in the inherited field, with 0 meaning not yet computed, and is kept even
     * if the operand is later replaced. For operand hash a and operator hash b it is (17*37 +
     * a)*37 + b, i.e. 23273 + 37a + b. A null operand throws NullPointerException here.
     */
    public int hashCode() {
        if (this.hashCode == 0) {
            this.hashCode = 17;
            this.hashCode = this.hashCode * 37 + this.subExpression.hashCode();
            this.hashCode = this.hashCode * 37 + this.getOperator().hashCode();
        }

        return this.hashCode;
    }

    /**
     * Matches any single calculate expression, not only this class. Both operands must be non-null
     * and equal before the operators are compared; otherwise the result is false.
     */
    public boolean equals(Object o) {
        if (o instanceof ISingleCalculateExpression) {
            ISingleCalculateExpression expression = (ISingleCalculateExpression)o;
            return this.subExpression != null && expression.getExpression() != null && this.getExpression().equals(expression.getExpression()) ? this.getOperator().equals(expression.getOperator()) : false;
        } else {
            return false;
        }
    }
}
