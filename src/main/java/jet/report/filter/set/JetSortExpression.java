/*
 * Sorts with its sort infos kept as children through the basic component logic; getSortInfoList
 * picks them back out by type, so other children are skipped.
 */
package jet.report.filter.set;

import java.util.Vector;

import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 排序表达式：按其排序信息（JetSortInfo 子对象）的顺序对其表达式的结果排序。
 */
public class JetSortExpression extends JetSetExpression {

	public JetSortExpression() {
		setType(SORT_EXP);
		// Every sort node starts with this fixed operator code.
		setOperator(301989889);
	}

	public void addSortInfo(JetSortInfo info) {
		ObjectLogicFactory.getBasicComponentLogic().add(this, info);
	}

	/**
	 * @return the sort infos, in the order they were added
	 */
	public Vector getSortInfoList() {
		Vector v = new Vector();
		Vector children = getChildren();
		// Children are scanned in order, so the sort priority follows the order of addition.
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetSortInfo)
				v.add(children.elementAt(i));
		}
		return v;
	}

	public String getInstancePrefix() {
		return "FilterSetSort";
	}
}
