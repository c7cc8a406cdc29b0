/*
 * Two-operand operator typed as IMod. Its fixed type code 603979808 is the value the inherited
 * equality and hashing use.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IMod;

public final class ModImpl extends ABinaryCalculateOperator implements IMod {
    public ModImpl() throws ConditionException {
    }

    public int operatorType() {
        return 603979808;
    }
}
