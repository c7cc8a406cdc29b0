/*
 * Base for one-operand operators. It adds only the single-operand interface to the code-based
 * equality of the calculate operator base.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;

public abstract class ASingleCalculateOperator extends ACalculateOperator implements ISingleCalculateOperator {
    public ASingleCalculateOperator() throws ConditionException {
    }
}
