/*
 * Base of every calculate expression. It passes a fixed label to the expression parent and
 * requires a non-null operator. Because the operator field is final, the operator cannot change
 * for the life of the object, while subclasses supply the operands and type codes.
 */
package com.mirevo.dataservice.expression.calculate;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;

public abstract class ACalculateExpression extends AExpression implements ICalculateExpression {
    protected final ICalculateOperator operator;

    public ACalculateExpression(ICalculateOperator operator) throws ConditionException {
        super("CALCULATE EXP");
        if (operator == null) {
            throw new ConditionException(8226, new Object[]{"operator is null"});
        } else {
            this.operator = operator;
        }
    }

    public ICalculateOperator getOperator() {
        return this.operator;
    }

    /**
     * The flag-based string form always throws here, so callers must use the subclasses' own
     * string methods for calculate expressions.
     */
    public String getStringValue(boolean flag) {
        throw new UnsupportedOperationException();
    }
}
