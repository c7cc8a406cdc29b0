/*
 * Two-operand operator typed as ISubtract. Its fixed type code 603979778 is the value that
 * equality and hashing are based on.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ISubtract;

public final class SubtractImpl extends ABinaryCalculateOperator implements ISubtract {
    public SubtractImpl() throws ConditionException {
    }

    public int operatorType() {
        return 603979778;
    }
}
