/*
 * Single-operand operator typed as ISqrt that reports type code 0, so it equals every other
 * operator reporting 0.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ISqrt;

public final class SqrtImpl extends ASingleCalculateOperator implements ISqrt {
    public SqrtImpl() throws ConditionException {
    }

    public int operatorType() {
        return 0;
    }
}
