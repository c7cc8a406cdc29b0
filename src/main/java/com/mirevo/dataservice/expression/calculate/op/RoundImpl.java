/*
 * Single-operand operator typed as IRound. Its fixed type code 603979904 is the value the
 * inherited equality and hashing use.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IRound;

public final class RoundImpl extends ASingleCalculateOperator implements IRound {
    public RoundImpl() throws ConditionException {
    }

    public int operatorType() {
        return 603979904;
    }
}
