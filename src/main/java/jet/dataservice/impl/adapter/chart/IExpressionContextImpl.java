/*
 * Resolves expression variable names to tuple column indexes using two maps keyed by upper-cased
 * alias. Each column is filed by its scope: 0 for plain variables and 1 for data container
 * references. A lookup picks its map by the expression's type, so names match regardless of case.
 */
package jet.dataservice.impl.adapter.chart;

import com.mirevo.dataservice.expression.context.IExpressionContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.variable.IVariableExpression;

public class IExpressionContextImpl implements IExpressionContext {

	private Map variableIndexes = new HashMap();
	private Map appendIndexes = new HashMap();
	
	public IExpressionContextImpl(List chartColumns) {
		super();
		
		Iterator ite = chartColumns.iterator();
		while (ite.hasNext()) {
			ChartColumnDesc colDesc = (ChartColumnDesc) ite.next();
			
			put(colDesc.getAliasName(), colDesc.getColumnIndex(), colDesc.getScope());
		}
	}

	/**
	 * Returns -1 when the name is missing from the map for its expression kind. A
	 * ConditionException from the type check is rethrown unchecked.
	 */
	public int getTupleColumnIndex(IVariableExpression expression) {
		try {
			String exp = expression.getName().toUpperCase();
			
			if (ExpressionToolKit.isDataContainerReference(expression.expressionType())) {
				Integer index = (Integer) appendIndexes.get(exp);
				if (index != null) return index.intValue();
				else return -1;
			} else {
				Integer index = (Integer) variableIndexes.get(exp);
				if (index == null) return -1;
				else return index.intValue();
		    }
		} catch (ConditionException e) {
			throw new RuntimeException("Invalid expression," + " it is caused by " + e);
		}
	}

	/**
	 * A scope other than 0 or 1 stores nothing, and a repeated name overwrites the earlier index.
	 */
	public void put(String exp, Integer index, int scope) {
		if (0 == scope) {
			variableIndexes.put(exp.toUpperCase(), index);
		} else if (1 == scope) {
			appendIndexes.put(exp.toUpperCase(), index);
		}
	}
	
	/**
	 * After clearing, every lookup returns -1.
	 */
	public void destroy() {
		variableIndexes.clear();
		appendIndexes.clear();
	}
}
