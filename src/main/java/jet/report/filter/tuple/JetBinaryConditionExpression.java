/*
 * Condition with two operands, each a calculation or variable expression. exp1 and exp2 hold the
 * child positions of the operands and start at -1, meaning unset. The setters hand off to the base
 * setExp, which fills or replaces the child at that position, and the getters look the child up
 * through getExp. The index map adds Exp2 and Exp1 after the parent's entries and is cached for
 * this class.
 */
package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 双目条件表达式
 */
public class JetBinaryConditionExpression extends JetConditionExpression {
	/**
	 * -1 lies outside every child range, so getExpression1 returns null until the first setter
	 * call records a real position.
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant
			.getNameByID(660),
			-1);

	protected JetNumber exp2 = new JetNumber(this, PropertyNameConstant
			.getNameByID(661),
			-1);

	public JetBinaryConditionExpression() {
		setType(1314818);
	}

	public void setExpression1(JetCaculateExpression exp) {
		setExp(exp, exp1);
	}

	public void setExpression1(JetVariableExpression exp) {
		setExp(exp, exp1);
	}

	public void setExpression2(JetCaculateExpression exp) {
		setExp(exp, exp2);
	}

	public void setExpression2(JetVariableExpression exp) {
		setExp(exp, exp2);
	}

	public JetFilterExpression getExpression1() {
		return getExp(exp1.intValue());
	}

	public JetFilterExpression getExpression2() {
		return getExp(exp2.intValue());
	}

	public String getInstancePrefix() {
		return "FilterTupleConditionBinary";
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
					// Exp2 is placed before Exp1. With 4 parent entries, Exp2 gets 4 and Exp1 gets
					// 5.
					tmpMap.put("Exp2", new Integer(i++));
					tmpMap.put("Exp1", new Integer(i++));
                    indexMapCache = tmpMap;
				}
			}
		}
		return indexMapCache;
	}
}
