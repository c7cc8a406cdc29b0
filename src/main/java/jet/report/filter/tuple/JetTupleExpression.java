/*
 * Base for tuple expressions, both conditions and logic, that hold a numeric operator and place
 * their operand expressions as children at positions recorded in JetNumber slots. Subclasses pass
 * one of their slots to setExp. It uses the slot both to find the existing operand and to record
 * where the new one goes. getExp turns a slot's value back into a child, or into null.
 */
package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 元组表达式，数学表达式，逻辑表达式的基类
 */
public abstract class JetTupleExpression extends JetFilterExpression {
	protected JetNumber operator = new JetNumber(this, PropertyNameConstant
			.getNameByID(1958));

	protected void setExp(JetFilterExpression newExp, JetNumber oldExpID) {
		BasicComponentLogic componentLogic = ObjectLogicFactory
				.getBasicComponentLogic();
		// A slot still at -1, or one pointing past the children, yields null here, and that sends
		// control to the append branch.
		JetFilterExpression oldExp = getExp(oldExpID.intValue());
		if (oldExp != null) {
			componentLogic.remove(oldExp);
		} else {
			// The append position is recorded before adding. With two children already present,
			// the new operand goes to position 2 and the slot now reads 2.
			oldExpID.set(getChildren().size());
		}
		componentLogic.add(this, newExp, oldExpID.intValue());
	}

	protected JetFilterExpression getExp(int index) {
		// The bounds check covers the -1 default and any index at or beyond the child count.
		if (index < 0 || index >= getChildren().size())
			return null;
		return (JetFilterExpression) getChildren().get(index);
	}

	public int getOperator() {
		return this.operator.get();
	}

	public void setOperator(int opt) {
		this.operator.set(opt);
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
					// operator takes the first index after the parent's entries.
					tmpMap.put("operator", new Integer(i++));
                    indexMapCache = tmpMap;
				}
			}
		}
		return indexMapCache;
	}
}
