/*
 * Groups on-the-fly formulas and measures under one container that is bound to a data source,
 * query and resource through four persisted properties, and exposes those children through
 * business-logic lookups. Every lookup walks getChildren() in order and returns the first child of
 * the wanted type whose name matches ignoring case, so when two children share a name the earlier
 * one wins. Property indexes extend the parent's index map and are built once into a static cache.
 * The universe comes from setCurrentUniverse when one was set, otherwise from the report set at
 * the root of the object tree.
 */
package jet.report.onTheFlyFormula;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.JStringToolKit;

public class JetRptFlyFormulaMeasureSet extends JetRptContainer implements BLContainer {
	private JetString queryName;
	private JetString rcName;
	private JetString dataSourceName;
	private JetNumber dataResourceType;
	/**
	 * Null until setCurrentUniverse is called; while it is null, getCurrentUniverse derives the
	 * universe from the root object instead.
	 */
	private JetUUniverse currentUniverse = null;

	@Override
	public String getInstancePrefix() {
		return "FlyFormulaMeasureSet";
	}

	/**
	 * Built lazily on the first getIndecialMap call and then shared by every instance through this
	 * static field.
	 */
	private static HashMap childByNameCache = null;

	@Override
	public HashMap getIndecialMap() {
		// Double-checked creation: the unlocked test skips locking once the map exists, and the
		// second test inside the lock stops two threads that both saw null from each building the
		// map.
		if (childByNameCache == null)
			synchronized (getClass()) {
				if (childByNameCache == null) {
					HashMap map = new HashMap();
					HashMap cacheParent = super.getIndecialMap();
					map.putAll(cacheParent);

					// New indexes start at the parent map's size. If the parent map holds 10
					// entries, RCName gets 10, DataSourceName 11, QueryName 12 and
					// DataResourceType 13.
					int i = cacheParent.size();
					map.put("RCName", new Integer(i++));
					map.put("DataSourceName", new Integer(i++));
					map.put("QueryName", new Integer(i++));
					map.put("DataResourceType", new Integer(i++));
					// The map is filled completely before it is published to the shared field, so
					// readers never see a partial map.
					childByNameCache = map;
				}
			}
		return childByNameCache;
	}

	/**
	 * Each property is registered with this object under the key used in the index map. A new set
	 * defaults to the data source "Data Source 1" and resource type 1.
	 */
	public JetRptFlyFormulaMeasureSet() {
		this.rcName = new JetString(this, "RCName");
		this.dataSourceName = new JetString(this, "DataSourceName", "Data Source 1");
		this.queryName = new JetString(this, "QueryName");
		this.dataResourceType = new JetNumber(this, "DataResourceType", 1);
	}

	public JetRptFlyFormulaMeasureSet(String datasourceName, String queryName, String rcName, int resourceType) {
		// Runs the no-argument constructor first so the four property objects exist before their
		// values are set.
		this();
		this.rcName.set(rcName);
		this.dataSourceName.set(datasourceName);
		this.queryName.set(queryName);
		this.dataResourceType.set(resourceType);
	}

	public String getRCName() {
		return this.rcName.get();
	}

	public String getDatasourceName() {
		return this.dataSourceName.get();
	}

	public String getQueryName() {
		return queryName.get();
	}

	public int getDataSourceType() {
		return dataResourceType.get();
	}

	public JetRptFlyFormulaClass getFormulaClass() {
		// Returns the first formula-class child in child order, or null when there is none.
		Vector funClssChildren = this.getChildren();
		for (int i = 0; i < funClssChildren.size(); i++) {
			Object node = funClssChildren.get(i);
			if (node instanceof JetRptFlyFormulaClass) {
				return (JetRptFlyFormulaClass) node;
			}
		}
		return null;
	}

	/**
	 * Synchronized on this set. Scans only JetRptFlyFormula children and returns the first whose
	 * qualified display name equals the argument ignoring case, so a null argument never matches
	 * and yields null.
	 */
	public synchronized JetRptFlyFormula getFlyFormulaByQualifiedDisplayName(String qualifiedDisplayName) {
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof JetRptFlyFormula) {
				JetRptFlyFormula fly = (JetRptFlyFormula) child;
				if (fly.getQualifiedDisplayName().equalsIgnoreCase(qualifiedDisplayName))
					return fly;
			}
		}
		return null;
	}

	/**
	 * The same scan as the formula lookup, restricted to JetRptFlyMeasure children, whose
	 * qualified display name is simply their display name.
	 */
	public synchronized JetRptFlyMeasure getDynamicMeasureByQualifiedDisplayName(String qualifiedDisplayName) {
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof JetRptFlyMeasure) {
				JetRptFlyMeasure fly = (JetRptFlyMeasure) child;
				if (fly.getQualifiedDisplayName().equalsIgnoreCase(qualifiedDisplayName))
					return fly;
			}
		}
		return null;
	}

	 
	public boolean canBeBrowse(){
		return false;
	}
	
	/**
	 * 获取所有的FlyFormula对象，返回类型为Object
	 * 
	 * @return Vector中每个的都是一个FlyFormula对象。
	 */
	public Vector getOnTheFlyFormulaList() {
		Vector onTheFlyFormulaList = new Vector();
		// Builds on getBLChildren, so only children that are BLNode instances are considered. The
		// result is a new Vector and is empty, not null, when no formula is present.
		BLNode[] nodes = this.getBLChildren();
		for (int i = 0; i < nodes.length; i++) {
			BLNode node = nodes[i];
			if (node instanceof JetRptFlyFormula) {
				onTheFlyFormulaList.add(node);
			}
		}
		return onTheFlyFormulaList;
	}

	/**
	 * 获取所有的动态Object对象，返回类型为Object
	 * 
	 * @return Vector中每个的都是一个dynamicMeasure对象。
	 */
	public Vector getDynamicMeasureList() {
		Vector dynamicMeasureList = new Vector();
		// The same filtering as getOnTheFlyFormulaList, keeping JetRptFlyMeasure nodes instead.
		BLNode[] nodes = this.getBLChildren();
		for (int i = 0; i < nodes.length; i++) {
			BLNode node = nodes[i];
			if (node instanceof JetRptFlyMeasure) {
				dynamicMeasureList.add(node);
			}
		}
		return dynamicMeasureList;
	}

	/**
	 * 获取所有的子节点，并加入到Vector当中，然后转换为一个数组存放在BLNode[]当中。
	 * 
	 * @return BLNode[] 为该对象的所有子节点。
	 */
	public BLNode[] getBLChildren() {
		// Works in two passes: it first collects the BLNode children into a Vector, then copies
		// them into an array sized exactly to that count. A set with no such children returns a
		// zero-length array.
		Vector children = this.getChildren();
		Vector nodesList = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof BLNode)
				nodesList.add(obj);
		}

		BLNode[] nodes = new BLNode[nodesList.size()];
		for (int i = 0; i < nodes.length; i++) {
			BLNode temp = (BLNode) nodesList.get(i);
			nodes[i] = temp;
		}
		return nodes;
	}

	/**
	 * 根据名字查找子节点，在该对象下查找FlyFormula和DynamicMeasure, 判断条件为子节点的getQualifiedDisplayName()方法返回的名字(不区分大小写)
	 * 
	 * @param qualifyDisplayName
	 *            指定要查找节点的名字
	 * @return BLNode类型的对象，如果找不到就返回null
	 */
	public BLNode getBLNodeByQualifiedDisplayName(String qualifyDisplayName) {
		// Formulas and measures are checked in one pass in child order, so a formula and a measure
		// with the same qualified display name resolve to whichever comes first.
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object temp = children.get(i);
			if (temp instanceof JetRptFlyFormula) {
				JetRptFlyFormula fly = (JetRptFlyFormula) temp;
				if (fly.getQualifiedDisplayName().equalsIgnoreCase(qualifyDisplayName))
					return fly;
			} else if (temp instanceof JetRptFlyMeasure) {
				JetRptFlyMeasure measure = (JetRptFlyMeasure) temp;
				if (measure.getQualifiedDisplayName().equalsIgnoreCase(qualifyDisplayName))
					return measure;
			}
		}
		return null;
	}

	/**
	 * 根据全名查找子节点：按"."拆分全名，用第二段作为名字调用getChildByName()
	 * 
	 * @param qualifyName
	 *            指定要查找节点的全名
	 * @return BLNode类型的对象，如果找不到或全名少于两段就返回null
	 */
	public BLNode getBLNodeByBLQualifyName(String qualifyName) {
		// Only the second part is used and any later parts are ignored. A measure built by its
		// constructor or modify has equal name and display name, so the string from its
		// getBLQualifyName, for example "RC1.Total", resolves back to it here as long as the RC
		// name holds no dot.
		String[] names = JStringToolKit.splitString(qualifyName, ".");
		if (names.length < 2)
			return null;
		return getChildByName(names[1]);
	}

	/**
	 * 根据名字查找子节点，在该对象下查找FlyFormula和DynamicMeasure, 其判断条件是：名字不区分大小写并且处于最子级
	 * 
	 * @param displayName
	 *            指定要查找节点的名字
	 * @return BLNode类型的对象，如果找不到就返回null
	 */
	public BLNode getChildByDisplayName(String displayName) {
		// Matches on getDisplayName rather than the qualified display name; for measures the two
		// are the same value.
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object temp = children.get(i);

			if (temp instanceof JetRptFlyFormula) {
				JetRptFlyFormula fly = (JetRptFlyFormula) temp;
				if (fly.getDisplayName().equalsIgnoreCase(displayName))
					return fly;
			} else if (temp instanceof JetRptFlyMeasure) {
				JetRptFlyMeasure measure = (JetRptFlyMeasure) temp;
				if (measure.getDisplayName().equalsIgnoreCase(displayName))
					return measure;
			}
		}
		return null;
	}

	/**
	 * 根据名字查找子节点，在该对象下查找FlyFormula和DynamicMeasure, 其判断条件是：名字不区分大小写并且处于最子级
	 * 
	 * @param name
	 *            指定要查找节点的名字
	 * @return BLNode类型的对象，如果找不到就返回null
	 */
	public BLNode getChildByName(String name) {
		// Matches on getName, the identifier that getBLNodeByBLQualifyName relies on, not on the
		// display name.
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object temp = children.get(i);

			if (temp instanceof JetRptFlyFormula) {
				JetRptFlyFormula fly = (JetRptFlyFormula) temp;
				if (fly.getName().equalsIgnoreCase(name))
					return fly;
			} else if (temp instanceof JetRptFlyMeasure) {
				JetRptFlyMeasure measure = (JetRptFlyMeasure) temp;
				if (measure.getName().equalsIgnoreCase(name))
					return measure;
			}
		}
		return null;
	}

	public boolean isUsedName(String name) {
		throw new Error("Not Implemented");
	}

	public BLNode removeChildByName(String name) {
		throw new Error("Not Implemented");
	}

	public void clear() {
	}

	/**
	 * 获取该对象的父级,返回null代表无父级，为最根级的对象
	 * 
	 * @return BLContainer类型的对象或null
	 */
	public BLContainer getBLParent() {
		return null;
	}

	public String getBLQualifyName() {
		throw new Error("Not Implemented");
	}

	public JBusinessLogic getBusinessLogic() {
		throw new Error("Not Implemented");
	}

	public String getComment() {
		throw new Error("Not Implemented");
	}

	public int getElementType() {
		throw new Error("Not Implemented");
	}

	public String getName() {
		throw new Error("Not Implemented");
	}

	public BLNode getNextNode() {
		throw new Error("Not Implemented");
	}

	public BLNode getPreviousNode() {
		throw new Error("Not Implemented");
	}

	public boolean isSimilar(BLNode node) {
		throw new Error("Not Implemented");
	}

	public void setBLParent(BLContainer container) {
		throw new Error("Not Implemented");
	}

	public void setDescription(String description) {
		throw new Error("Not Implemented");
	}

	public void setName(String name) throws BLDupleNameException, BLIlegalNameException {
		throw new Error("Not Implemented");
	}

	public void setNextNode(BLNode node) {
		throw new Error("Not Implemented");
	}

	public void setPreviousNode(BLNode node) {
		throw new Error("Not Implemented");
	}

	public boolean isUsedDisplayName(String usedDisplayName) {
		throw new Error("Not Implemented");
	}

	public String getQualifyDisplayName() {
		throw new Error("Not Implemented");
	}

	public String getRecommendedDisplayName(String preName) {
		throw new Error("Not Implemented");
	}

	public void setCurrentUniverse(JetUUniverse currentUniverse) {
		this.currentUniverse = currentUniverse;
	}
	
	public JetUUniverse getCurrentUniverse() {
		// An explicitly set universe always wins. Otherwise the root is looked up again on every
		// call, because the derived value is not stored.
		if(currentUniverse == null){
			JetObject root = getRoot(this);
			// A report set root supplies its own universe, and a report root goes through its
			// report set. Any other root falls through, and the method returns null.
			if (root instanceof JetRptReportSet){
				return ((JetRptReportSet)root).getUniverse();
			}
			if (root instanceof JetRptReport){
				return ((JetRptReport)root).getReportset().getUniverse();
			}
		}
		return currentUniverse;
	}
}
