/*
 * Logical combination of two operands, each a boolean or variable expression. The operands are
 * stored as children whose positions are tracked in exp1 and exp2. Setting is delegated to the
 * base setExp and reading to getExp, so an operand that was never set reads as null. The cached
 * index map lists Exp2 before Exp1 after the parent's entries.
 */
package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 双目逻辑表达式表达式
 */
public class JetBinaryLogicExpression extends JetLogicExpression {
	protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant
			.getNameByID(660),
			-1);

	protected JetNumber exp2 = new JetNumber(this, PropertyNameConstant
			.getNameByID(661),
			-1);

	public JetBinaryLogicExpression() {
		setType(1314817);
	}

	/**
	 * On an empty expression, setting operand 1 first records position 0, and setting operand 2
	 * next records position 1, since each new slot takes the current child count.
	 */
	public void setExpression1(JetBooleanExpression exp) {
		setExp(exp, exp1);
	}

	public void setExpression2(JetBooleanExpression exp) {
		setExp(exp, exp2);
	}

	public void setExpression1(JetVariableExpression exp) {
		setExp(exp, exp1);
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

    public String getInstancePrefix(){
       return "FilterTupleLogicBinary";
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
					// With 3 parent entries, Exp2 gets 3 and Exp1 gets 4.
					tmpMap.put("Exp2", new Integer(i++));
					tmpMap.put("Exp1", new Integer(i++));
                    indexMapCache = tmpMap;
				}
			}
		}
		return indexMapCache;
	}
}
