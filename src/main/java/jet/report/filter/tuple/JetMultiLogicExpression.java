/*
 * Operands of either overload are stored as children through the basic component logic.
 * getExpressions rebuilds the operand array by keeping only the filter-expression children, in
 * child order, so the operands come back in the order they were added.
 */
package jet.report.filter.tuple;

import java.util.Vector;

import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 多目逻辑表达式：以同一逻辑运算连接任意个表达式，操作数即其子表达式。
 */
public class JetMultiLogicExpression extends JetLogicExpression {

	public JetMultiLogicExpression() {
		setType(MULTI_LOGIC_EXP);
	}

	public void addExpression(JetBooleanExpression exp) {
		ObjectLogicFactory.getBasicComponentLogic().add(this, exp);
	}

	public void addExpression(JetVariableExpression exp) {
		ObjectLogicFactory.getBasicComponentLogic().add(this, exp);
	}

	/**
	 * @return the operands, in the order they were added
	 */
	public JetFilterExpression[] getExpressions() {
		Vector v = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetFilterExpression)
				v.add(children.elementAt(i));
		}
		// When no operand has been added, this gives an empty array, not null.
		return (JetFilterExpression[]) v.toArray(new JetFilterExpression[v.size()]);
	}

	public String getInstancePrefix() {
		return "FilterTupleLogicMulti";
	}
}
