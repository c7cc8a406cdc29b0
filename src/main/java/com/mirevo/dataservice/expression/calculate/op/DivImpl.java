/*
 * Two-operand operator typed as IDiv. Its fixed code 603979792 keeps it unequal to the operator
 * typed IDivision.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IDiv;

public final class DivImpl extends ABinaryCalculateOperator implements IDiv {
    public DivImpl() throws ConditionException {
    }

    public int operatorType() {
        return 603979792;
    }
}
