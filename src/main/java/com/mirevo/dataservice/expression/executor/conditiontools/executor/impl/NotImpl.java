/*
 * Negates a single operand for a filter NOT, choosing the branch from the operand's filter type.
 * Boolean expressions are interpreted and inverted, BIT-typed variables have their boolean read
 * and inverted, and calculated expressions are run and their BIT result inverted. Every other case
 * throws UnsupportedOperationException carrying the text 5850, not FilterException.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;
	
public final class NotImpl extends ASingleLogicExpression{
	
    public NotImpl(IFilterExpression arg0)
    throws FilterException{
    	super(arg0);
    }

    @Override
    public int FilterType() {
        return 28672;
    }
    
    @Override
    public String toExpString() throws ConditionException {
		return " NOT("+value.toExpString()+") ";	
	}
    
    @Override
    public boolean interpret() throws FilterException {
    	boolean result = false;
    	int type = value.FilterType();	
    	// The boolean branch is tested first, so it wins over the other branches for any type that
    	// passes isBooleanEXP.
    	if(ExpTypes.isBooleanEXP(type)){
    		result = !((IBooleanExpression)value).interpret();
    	}
    	else if(ExpTypes.isVariable(type) && ((IVarNode)value).getDataType()==Types.BIT){
    		result = !((IVarNode)value).getBoolean();
    	}else if(ExpTypes.isCalculateEXP(type)){
    		IVarNode tmp = ((ICalculateExpression)value).interpret();	    		
    		// The calculated result is inverted only when the operand's type also passes
    		// isVariable and the result's type is BIT; otherwise the method throws.
    		if(ExpTypes.isVariable(type)){	    			
    			if(tmp.getDataType()==Types.BIT)
        			result = !tmp.getBoolean();
        		else
        			throw new UnsupportedOperationException("5850 UnSupport data type");
    		}
    		else
        			throw new UnsupportedOperationException("5850 UnSupport data type");
    	}
    	else
			throw new UnsupportedOperationException("5850 UnSupport data type");
    	return result;
	}

}
