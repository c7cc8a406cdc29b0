/*
 * Condition with three operands, each a variable or calculation expression, kept as children whose
 * positions are stored in exp1, exp2 and exp3. Each setter calls the base setExp. That method
 * replaces the child at the recorded position, or, if none is found there, appends the new child
 * and records its position. The getters read through getExp. The cached index map appends Exp3,
 * Exp2 and Exp1, in that order, after the parent's entries.
 */
package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 三目条件表达式
 */
public class JetTripleConditionExpression extends JetConditionExpression {
	protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant
			.getNameByID(660),
			-1);

	protected JetNumber exp2 = new JetNumber(this, PropertyNameConstant
			.getNameByID(661),
			-1);
	/**
	 * Unlike the other two slots, exp3 starts at 2, not -1. With fewer than three children,
	 * getExp(2) finds nothing, so the first setExpression3 call still appends. On an empty
	 * expression it records 0, and after both other operands are set it records 2.
	 */
	protected JetNumber exp3 = new JetNumber(this, PropertyNameConstant
			.getNameByID(662),
			2);

	public JetTripleConditionExpression() {
		setType(1576962);
	}

	public void setExpression1(JetVariableExpression exp) {
		setExp(exp, exp1);
	}

	public void setExpression1(JetCaculateExpression exp) {
		setExp(exp, exp1);
	}

	public JetFilterExpression getExpression1() {
		return getExp(exp1.intValue());
	}

	public void setExpression2(JetVariableExpression exp) {
		setExp(exp, exp2);
	}

	public void setExpression2(JetCaculateExpression exp) {
		setExp(exp, exp2);
	}

	public JetFilterExpression getExpression2() {
		return getExp(exp2.intValue());
	}

	public void setExpression3(JetVariableExpression exp) {
		setExp(exp, exp3);
	}

	public void setExpression3(JetCaculateExpression exp) {
		setExp(exp, exp3);
	}

	public JetFilterExpression getExpression3() {
		return getExp(exp3.intValue());
	}

	public String getInstancePrefix() {
		return "FilterTupleConditionTriple";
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
					// Exp3 gets the first new index. With 4 parent entries, Exp3 is 4, Exp2 is 5
					// and Exp1 is 6.
					tmpMap.put("Exp3", new Integer(i++));
					tmpMap.put("Exp2", new Integer(i++));
					tmpMap.put("Exp1", new Integer(i++));
                    indexMapCache = tmpMap;
				}
			}
		}
		return indexMapCache;
	}
}
