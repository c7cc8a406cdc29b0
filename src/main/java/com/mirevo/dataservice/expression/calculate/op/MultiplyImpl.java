/*
 * Two-operand operator typed as IMultiply. Its fixed type code 603979780 is the value that
 * equality and hashing are based on.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IMultiply;

public final class MultiplyImpl extends ABinaryCalculateOperator implements IMultiply {
    public MultiplyImpl() throws ConditionException {
    }

    public int operatorType() {
        return 603979780;
    }
}
