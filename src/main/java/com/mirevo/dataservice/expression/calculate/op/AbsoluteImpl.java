/*
 * Single-operand operator typed as IAbsolute that reports type code 0. Under code-only equality,
 * it equals any operator that also reports 0.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IAbsolute;

public final class AbsoluteImpl extends ASingleCalculateOperator implements IAbsolute {
    public AbsoluteImpl() throws ConditionException {
    }

    public int operatorType() {
        return 0;
    }
}
