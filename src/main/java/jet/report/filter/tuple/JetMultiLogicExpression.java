package jet.report.filter.tuple;

import java.util.Vector;

import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 多目逻辑表达式：以同一个操作（与、或）连接任意个操作数。操作数即其子表达式。
 */
public class JetMultiLogicExpression extends JetLogicExpression {

	public JetMultiLogicExpression() {
		setType(3149825);
	}

	public void addExpression(JetBooleanExpression exp) {
		ObjectLogicFactory.getBasicComponentLogic().add(this, exp);
	}

	public void addExpression(JetVariableExpression exp) {
		ObjectLogicFactory.getBasicComponentLogic().add(this, exp);
	}

	/**
	 * Gets the operands in the order they were added; a copy made by dup() has none.
	 */
	public JetFilterExpression[] getExpressions() {
		Vector l = getChildren();
		Vector exps = new Vector();
		for (int i = 0; i < l.size(); i++) {
			if (l.elementAt(i) instanceof JetFilterExpression)
				exps.addElement(l.elementAt(i));
		}
		JetFilterExpression[] result = new JetFilterExpression[exps.size()];
		exps.copyInto(result);
		return result;
	}

	public String getInstancePrefix() {
		return "FilterTupleLogicMulti";
	}
}
