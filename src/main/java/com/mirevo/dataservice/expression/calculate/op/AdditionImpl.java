/*
 * Two-operand operator typed as IAddition. Its fixed type code 603979777 is the value that
 * equality and hashing use.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IAddition;

public final class AdditionImpl extends ABinaryCalculateOperator implements IAddition {
    public AdditionImpl() throws ConditionException {
    }

    public int operatorType() {
        return 603979777;
    }
}
