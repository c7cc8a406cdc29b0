/*
 * Concrete one-operand calculation that renders as "name ( operand )". The name comes from the
 * special-function key when the operator reports the special-function type code, and from the
 * operator-type name lookup otherwise. Replacement operands must be variable expressions, although
 * null is allowed.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.SumrySpecKeyTool;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISpecialFunc;
import jet.dataengine.api.expression.variable.IVariableExpression;

public final class SingleCalculateExpressionImpl extends ASingleCalculateExpression {
    public SingleCalculateExpressionImpl(ICalculateOperator operator, IVariableExpression expression) throws ConditionException {
        super(operator, expression);
    }

    public int expressionType() {
        return 147456;
    }

    public void check() throws ConditionException {
    }

    /**
     * With an operator name N and an operand rendering R, the result is "N ( R )". "op" is only a
     * starting value, because either branch overwrites it before use.
     */
    public String toExpString() throws ConditionException {
        String opStr = "op";

        try {
            // This code is the one SpecialFuncImpl reports; for it, the printed name is a key
            // built from the operator's formula info rather than a table name.
            if ( getOperator().operatorType() == 335544321 )
            {
                opStr = SumrySpecKeyTool.getSpecKey( (( ISpecialFunc ) operator).getSpecFmlInfo() );
            } else {
                opStr = OperatorTypes.getOpTypeName( getOperator().operatorType() );
            }
        }
        catch ( ConditionException e )
        {
            // A failed name lookup surfaces as an unchecked RuntimeException that keeps the
            // original ConditionException as its cause.
            throw new RuntimeException("ConditionException", e );
        }

        return opStr + " ( "
            + getExpression().toExpString() + " )";
    }

    /**
     * Same layout as toExpString, but the operand is rendered with toString, so this method adds
     * no checked exception of its own.
     */
    public String toString()
    {
        String opStr = "op";

        try {
            if ( getOperator().operatorType() == 335544321 )
            {
                opStr = SumrySpecKeyTool.getSpecKey( (( ISpecialFunc ) operator).getSpecFmlInfo() );
            }
            else
            {
                opStr = OperatorTypes.getOpTypeName( getOperator().operatorType() );
            }
        }
        catch ( ConditionException e )
        {
            // toString cannot declare checked exceptions, so a lookup failure is rethrown
            // unchecked.
            throw new RuntimeException("ConditionException", e );
        }

        return opStr + " ( "
            + getExpression().toString() + " )";
    }

    /**
     * Null passes straight through and clears the operand. Any other value must be of a variable
     * expression type, or an IllegalArgumentException naming the rejected type code is thrown.
     */
    public void setExpression(IExpression expression) throws ConditionException {
        if (expression == null) {
            super.setExpression(null);
            return;
        }

        if (ExpressionToolKit.isVariableExp(expression.expressionType())) {
            super.setExpression(expression);
        } else {
            throw new IllegalArgumentException("set sub exp must be variable exp, not " + expression.expressionType());
        }
    }
}
