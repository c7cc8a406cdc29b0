/*
 * Single-operand operator that carries formula info. Its type code is the one
 * SingleCalculateExpressionImpl checks in order to print a key built from that info. Equality
 * compares keys derived from both operators' info, while hashing uses the info object itself.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.SumrySpecKeyTool;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ISpecialFunc;
import jet.formula.SpecFormulaInfo;

public final class SpecialFuncImpl extends ASingleCalculateOperator implements ISpecialFunc {
    /**
     * The info can be replaced through the setter, and it may be null, since neither the
     * constructor nor the setter checks it.
     */
    private SpecFormulaInfo specFmlInfo = null;

    public SpecialFuncImpl( SpecFormulaInfo specFormulaInfo) throws ConditionException {
        specFmlInfo = specFormulaInfo;
    }

    public int operatorType() {
        // SingleCalculateExpressionImpl tests for this exact value before casting its operator to
        // ISpecialFunc.
        return 335544321;
    }

    public void setSpecFmlInfo( SpecFormulaInfo specFmlInfo) {
        this.specFmlInfo = specFmlInfo;
    }

    public SpecFormulaInfo getSpecFmlInfo() {
        return this.specFmlInfo;
    }

    public boolean equals( Object obj )
    {
        if( obj instanceof SpecialFuncImpl )
        {
            SpecialFuncImpl op = ( SpecialFuncImpl ) obj;
            // Overrides the code-based equality of the base, so two special functions match only
            // through the keys SumrySpecKeyTool derives from their infos.
            return SumrySpecKeyTool.getSpecKey( getSpecFmlInfo() ) == SumrySpecKeyTool.getSpecKey( op.getSpecFmlInfo() );
        }
        return false;
    }

    public int hashCode()
    {
        if(this.hashCode==0)
        {
            // The long is cast to int, so for info hash h the result is 629 + h, truncated to 32
            // bits. A null info throws NullPointerException, and once cached, the value is kept
            // after setSpecFmlInfo.
            long hashCode = 17;
            hashCode = hashCode * 37 + this.getSpecFmlInfo().hashCode();
            this.hashCode = (int)hashCode;
        }
        return this.hashCode;
    }
}
