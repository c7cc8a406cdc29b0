/*
 * Two-operand operator typed as IDivision. Its fixed type code 603979784 is the value that
 * equality and hashing are based on.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IDivision;

public final class DivisionImpl extends ABinaryCalculateOperator implements IDivision {
    public DivisionImpl() throws ConditionException {
    }

    public int operatorType() {
        return 603979784;
    }
}
