/*
 * Applies a special date/time function to the value of one inner expression during filter
 * evaluation. interpret reads the inner expression's column description and creates a source and a
 * target database value from it. It copies the inner value into the source, lets
 * applySpecialFunction write the function result into the target, and wraps the target as a new
 * value node with the inner value's data type. setFunctions must be called before a date/time
 * function is interpreted, because that branch calls through the stored functions object.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.CalculateToolkit;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ASingleCalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICal;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.dataengine.api.expression.ConditionException;
import jet.formula.Functions;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;

/**
 * The SpecialFuncImpl class creates a new special function expression and 
 * realizes methods in it
 * 
 */

public final class SpecialFuncImpl extends ASingleCalculateExpression {	
	/**
	 * The type code of this description selects the branch taken in applySpecialFunction.
	 */
	private SpecFormulaInfo specFormulaInfo = null;
	private Functions functions = null;
	/**
	 * constructor
	 * @param exp
	 * @param info
	 */
	public SpecialFuncImpl( ICal exp, SpecFormulaInfo info )
	{
		super( exp );
		specFormulaInfo = info;
	}

	@Override
	public int FilterType() {
		return -2147467264;
	}

	@Override
	public String toExpString() throws ConditionException {
		// The text is the key derived from the function description, then the inner expression in
		// parentheses and a trailing space; for example, key K and inner "[5]" give "K ([5]) ".
		String ret = SumrySpecKeyTool.getSpecKey( specFormulaInfo );
		
		return ret + " (" + value.toExpString() + ") ";
	}
	
	public void setFunctions( Functions functions ) {
		this.functions = functions;
	}
	
	@Override
	public IVarNode interpret() throws FilterException {
		DbColDesc colDesc = ((ICal)value).getColDesc( );
		DbValue srcDbValue = DbValue.makeDbValue( colDesc );
		DbValue targetDbValue = DbValue.makeDbValue( colDesc );

		// A null input gives a new null node without calling the function.
		if( ((IVarNode)value).isNull() )
		{
			IVarNode result = new VarNodeImpl();
			result.putNull();
			return result;
		}
		
		CalculateToolkit.setValue2DbValue( (IVarNode)value, srcDbValue );
		applySpecialFunction( specFormulaInfo,
				srcDbValue, targetDbValue );
		// The result keeps the inner value's data type code, so the node built from the target is
		// read with that type.
		return CalculateToolkit.getNewDataTypeVarNode( ((IVarNode)value).getDataType() , targetDbValue );
	}
	
	// Only date/time special functions are supported; other types are rejected.
	private void applySpecialFunction( SpecFormulaInfo specFormulaInfo, DbValue sourceDbValue, DbValue targetDbValue ) throws FilterException{
		int funcType = specFormulaInfo.getType( );
		switch( funcType )
		{
			case 4:
				throw new FilterException( 5841, new String[]{" UnSupport Special Function for type-- NUM_INTERVALS! "});
			case 1:
				throw new FilterException( 5840, new String[]{" UnSupport Special Function for type-- STRING_INTERVALS! "});
			case 3:
				throw new FilterException( 5842, new String[]{" UnSupport Special Function for type-- VALUE_CHANGE! "});
			// Type 2 is the only one that produces a value: the target, cast to a date/time value,
			// takes the result computed from the source and from the description viewed as a
			// date/time description.
			case 2:	
				DbDateTime dbdt = (DbDateTime)targetDbValue;
				dbdt.set( functions.specKeyDateTime( (DbDateTime)sourceDbValue, (SpecFormulaDateTime)specFormulaInfo ) );
				break;
			default:
				throw new FilterException( 5843, new String[]{" Unknow special function type -- " +funcType});
		}
	}

}
