/*
 * Single-operand operator typed as INegative that reports type code 0, so it compares equal to any
 * other operator reporting 0.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.INegative;

public final class NegativeImpl extends ASingleCalculateOperator implements INegative {
    public NegativeImpl() throws ConditionException {
    }

    public int operatorType() {
        return 0;
    }
}
