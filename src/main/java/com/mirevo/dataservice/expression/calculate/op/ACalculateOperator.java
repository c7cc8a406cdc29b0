/*
 * Gives every calculate operator equality and hashing based only on its numeric operator type
 * code. Two operators of the same kind therefore act as equal keys.
 */
package com.mirevo.dataservice.expression.calculate.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;

public abstract class ACalculateOperator extends AOperator implements ICalculateOperator {
    public ACalculateOperator() throws ConditionException {
    }

    public boolean equals(Object o) {
        // Compares against any IOperator, not only calculate operators, and any two operators
        // reporting the same code are equal.
        return o instanceof IOperator ? this.operatorType() == ((IOperator)o).operatorType() : false;
    }

    /**
     * The hash is cached in the inherited field. For code 603979777 it is 17*37 + 603979777 =
     * 603980406.
     */
    public int hashCode() {
        if (this.hashCode == 0) {
            this.hashCode = 17;
            this.hashCode = this.hashCode * 37 + this.operatorType();
        }

        return this.hashCode;
    }
}
