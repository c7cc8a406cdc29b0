package jet.report.filter.set;

import java.util.Vector;

import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 排序表达式：按其排序信息（子对象）排序元组或集合表达式的结果
 */
public class JetSortExpression extends JetSetExpression {

	public JetSortExpression() {
		setType(139265);
		setOperator(301989889);
	}

	/**
	 * 添加排序信息，排在已有的排序信息之后
	 */
	public void addSortInfo(JetSortInfo info) {
		ObjectLogicFactory.getBasicComponentLogic().add(this, info);
	}

	/**
	 * 返回排序信息，按添加的顺序
	 */
	public Vector getSortInfoList() {
		Vector l = getChildren();
		Vector infos = new Vector();
		for (int i = 0; i < l.size(); i++) {
			if (l.elementAt(i) instanceof JetSortInfo)
				infos.addElement(l.elementAt(i));
		}
		return infos;
	}

	public String getInstancePrefix() {
		return "FilterSetSort";
	}
}
