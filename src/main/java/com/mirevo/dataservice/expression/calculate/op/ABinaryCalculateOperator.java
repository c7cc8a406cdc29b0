/*
 * Base for two-operand operators. It adds only the binary interface to the code-based equality and
 * hashing inherited from the calculate operator base.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;

public abstract class ABinaryCalculateOperator extends ACalculateOperator implements IBinaryCalculateOperator {
    public ABinaryCalculateOperator() throws ConditionException {
    }
}
