/*
 * Base for set-type filter expressions that wrap one child filter expression, either a tuple or
 * another set, plus a numeric operator property. Both setExpression overloads go through
 * replaceExpression. It detaches whatever getExpression currently finds and attaches the new
 * expression through the shared component logic, so repeated calls replace the operand rather than
 * pile up extra ones. getIndecialMap builds the property index map once and caches it: the
 * parent's map extended with the operator entry.
 */
package jet.report.filter.set;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public abstract class JetSetExpression extends JetFilterExpression {
	protected JetNumber operator = new JetNumber(this, PropertyNameConstant
			.getNameByID(1958));

	/**
	 * 获得操作
	 * 
	 * @return
	 */
	public int getOperator() {
		return operator.get();
	}

	void setOperator(int operator1) {
		this.operator.set(operator1);
	}

	/**
	 * 设置元组表达式
	 * 
	 * @param tupleExp
	 */
	public void setExpression(JetTupleExpression tupleExp) {
		replaceExpression(tupleExp);
	}

	/**
	 * 设置集合表达式
	 * 
	 * @param setExp
	 */
	public void setExpression(JetSetExpression setExp) {
		// 将已有的表达式摘除，在添加
		replaceExpression(setExp);
	}

	/**
	 * The removal has to come first. getExpression returns the first filter child it finds, so an
	 * old child left in place would keep shadowing the new one.
	 */
	private void replaceExpression(JetFilterExpression exp) {
		JetFilterExpression nowExp = getExpression();
		BasicComponentLogic componentLogic = ObjectLogicFactory
				.getBasicComponentLogic();
		if (nowExp != null)
			componentLogic.remove(nowExp);
		componentLogic.add(this, exp);
	}

	/**
	 * 获得表达式，不能确定是元组还是集合
	 * 
	 * @return
	 */
	public JetFilterExpression getExpression() {
		// Scans the children in order and returns the first one that is a filter expression. It
		// returns null when no child qualifies.
		Vector l = getChildren();
		for (int i = 0; i < l.size(); i++) {
			JetRptObject o = (JetRptObject) l.elementAt(i);
			if (o instanceof JetFilterExpression)
				return (JetFilterExpression) o;
		}
		return null;
	}

	/**
	 * This cache is private and static, so it is shared by all instances of this class, while each
	 * subclass keeps its own cache.
	 */
	private static java.util.HashMap indexMapCache = null;

	public java.util.HashMap getIndecialMap() {
		if (indexMapCache == null) {
			synchronized (getClass()) {
				if (indexMapCache == null) {
					java.util.HashMap tmpMap = new java.util.HashMap();
					java.util.HashMap superTmp = super.getIndecialMap();
					tmpMap.putAll(superTmp);
					int i = superTmp.size();
					// operator takes the first index after the parent's entries. With a 5-entry
					// parent map it gets 5.
					tmpMap.put("operator", new Integer(i++));
                    indexMapCache = tmpMap;
				}
			}
		}
		return indexMapCache;
	}
}
