/*
 * Base for three-operand operators, deriving straight from the calculate operator base with the
 * triple interface.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;

public abstract class ASubString extends ACalculateOperator implements ITripleCalculateOperator {
    public ASubString() throws ConditionException {
    }
}
