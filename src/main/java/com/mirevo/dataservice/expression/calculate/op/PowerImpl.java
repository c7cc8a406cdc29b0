/*
 * Two-operand operator typed as IPower. Its fixed type code 603979840 is the value the inherited
 * equality and hashing use.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IPower;

public final class PowerImpl extends ABinaryCalculateOperator implements IPower {
    public PowerImpl() throws ConditionException {
    }

    public int operatorType() {
        return 603979840;
    }
}
