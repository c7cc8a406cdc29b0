/*
 * Condition on a single operand, a variable or calculation expression. The operand is held as one
 * child whose position is stored in exp1, which starts at -1. The setters go through the base
 * setExp, the getter goes through getExp, and the cached index map adds Exp1 after the parent's
 * entries.
 */
package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 单目条件表达式
 */
public class JetSingleConditionExpression extends JetConditionExpression {
	protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant
			.getNameByID(660),
			-1);

	public JetSingleConditionExpression() {
		super();
		setType(1183746);
	}

	public void setExpression(JetVariableExpression exp) {
		setExp(exp, exp1);
	}

	public void setExpression(JetCaculateExpression exp) {
		setExp(exp, exp1);
	}

	/**
	 * Stores exp into the exp1 slot through setExp, the same path as setExpression, and returns
	 * nothing.
	 */
	public void getExpression(JetVariableExpression exp) {
		setExp(exp, exp1);
	}

	/**
	 * Returns null while exp1 is still -1 or points at or past the end of the current child list.
	 */
	public JetFilterExpression getExpression() {
		return getExp(exp1.intValue());
	}

	public String getInstancePrefix() {
		return "FilterTupleConditionSingle";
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
					tmpMap.put("Exp1", new Integer(i++));
                    indexMapCache = tmpMap;
				}
			}
		}
		return indexMapCache;
	}
}
