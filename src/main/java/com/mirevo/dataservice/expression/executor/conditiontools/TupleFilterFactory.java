package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;

/**
 * Makes the filter that tests detail tuples of the given metadata against a condition. A
 * detail filter binds columns only, so the report parameters in the condition are first
 * replaced by constants of their values.
 */
public final class TupleFilterFactory {

	private TupleFilterFactory() {
	}

	public static DetailTupleFilter getFilter(IExpression expression, JRelationMetaData metaData,
			ParameterValueList parameterValues) throws DSException {
		// A null or empty parameter list leaves the expression as it is.
		if (parameterValues != null && parameterValues.size() > 0) {
			// The replaced expression is used from here on, so the filter only ever sees column
			// references and constants.
			expression = ExpressionToolKit.changeParam2Constant(expression, parameterValues.getParameterDescriptions());
		}
		return new DetailTupleFilter(expression, metaData);
	}
}
