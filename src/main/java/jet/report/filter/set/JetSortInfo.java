/*
 * Holds one sort key for a filter: the reference expression, stored as the first child, plus a
 * numeric sort type and an ignore-case flag, both kept as properties bound to this container.
 * setReference swaps that first child through the shared component logic, and getReference reads
 * it back, returning null when there are no children. toString renders the three values for
 * display. getIndecialMap appends the two property indices to the parent's map once and caches the
 * result.
 */
package jet.report.filter.set;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;
import jet.report.filter.variable.JetReferenceExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 排序信息
 */
public class JetSortInfo extends JetRptContainer {
	private JetNumber sortType = new JetNumber(this,PropertyNameConstant
			.getNameByID(1990));

    private JetBoolean ignoreCase = new JetBoolean(this, PropertyNameConstant
            .getNameByID(1924));

    /**
	 * 返回排序依据
     * 本实例排序关键字只能是一个。
	 * 
	 * @return JetReferenceExpression
	 */
	public JetReferenceExpression getReference() {
		// An empty child list means no key has been set yet. Checking first avoids an out-of-range
		// get(0).
		if (getChildren().size() == 0)
			return null;
        return (JetReferenceExpression) getChildren().get(0);
	}

	/**
	 * 返回排序类型
	 * 
	 * @return int
	 */
	public int getSortType() {
		return sortType.get();
	}

    public boolean isIgnoreCase() {
        return ignoreCase.get();
    }

    public void setIgnoreCase(boolean b){
        ignoreCase.set(b);
    }
	
	/**
	 * 设置排序依据
	 * 
	 * @param ref
	 */
	public void setReference(JetReferenceExpression ref) {
		BasicComponentLogic componentLogic=ObjectLogicFactory.getBasicComponentLogic();

        // The current key is detached before the new reference is added, so it does not stay
        // beside the new one at position 0.
        if (getChildren().size() >= 1){
            componentLogic.remove((JetReferenceExpression) getChildren().get(0));
		}
		componentLogic.add(this,ref);
	}

	/**
	 * 设置排序类型
	 */
	public void setSortType(int sortType) {
		this.sortType.set(sortType);
	}

    public String getInstancePrefix() {
        return "FilterSortInfomation";
    }

    /**
     * Produces text such as "<ref | 1 | true >", using the reference's own toString. The reference
     * part reads "null" when no key is set.
     */
    public String toString(){
        return "<" + getReference()+ " | " + getSortType() + " | " + isIgnoreCase() + " >";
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
                    // ignoreCase and sortType take the two indices after the parent's entries.
                    // With 7 parent entries they get 7 and 8.
                    tmpMap.put("ignoreCase", new Integer(i++));
                    tmpMap.put("sortType", new Integer(i++));
                    indexMapCache = tmpMap;
                }
            }
        }
        return indexMapCache;
    }
}
