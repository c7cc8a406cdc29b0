/*
 * Single-operand logical expression whose one operand, a boolean or variable expression, is the
 * child located by the index in exp1. The setters replace or append that child through the base
 * setExp. getExpression reads it back, or yields null if it is unset.
 */
package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 单目逻辑表达式
 */
public class JetSingleLogicExpression extends JetLogicExpression {
	protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant
			.getNameByID(660),
			-1);

	public JetSingleLogicExpression() {
		super();
        // This type code differs from the ones the other condition and logic classes in this
        // package set in their constructors.
        this.setType(1183745);
	}

	public void setExpression(JetBooleanExpression exp) {
		setExp(exp, exp1);
	}

	public void setExpression(JetVariableExpression exp) {
		setExp(exp, exp1);
	}

	public JetFilterExpression getExpression() {
		return getExp(exp1.intValue());
	}

	public String getInstancePrefix() {
		return "FilterTupleLogicSingle";
	}

	private static java.util.HashMap indexMapCache = null;

	public java.util.HashMap getIndecialMap() {
		if (indexMapCache == null) {
			synchronized (getClass()) {
				if (indexMapCache == null) {
					java.util.HashMap tmpMap = new java.util.HashMap();
					java.util.HashMap superTmp = super.getIndecialMap();
					tmpMap.putAll(superTmp);
					int i = superTmp.size();
					// Exp1 takes the first index after the parent's entries.
					tmpMap.put("Exp1", new Integer(i++));
                    indexMapCache = tmpMap;
				}
			}
		}
		return indexMapCache;
	}

}
