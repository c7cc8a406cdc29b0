package com.mirevo.dataservice.expression.executor.impl;

import jet.connect.DbValue;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * What an expression executor needs to calculate formulas: the compiled formulas, the attributes
 * they may read, the special fields and the values of the constant formulas.
 */
public interface IExpressionExecutorEnv {

	JavaFormula getJavaFormulaTranscript();

	AttributeContainer getContainer();

	SpecialFields getSpecialFields();

	/**
	 * @return the values of the constant formulas, each naming its column; null for none
	 */
	DbValue[] getConstantFormulaValues();
}
