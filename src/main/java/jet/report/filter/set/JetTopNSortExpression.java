/*
 * Top-N set expression: a set expression preset with its own type and operator codes. It adds two
 * numeric properties, topNInfo and value, which are read and written through plain getters and
 * setters. Its cached index map appends value and then topNInfo after the parent's entries.
 */
package jet.report.filter.set;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;

/**
 * topN表达式
 */
public class JetTopNSortExpression extends JetSetExpression {
	protected JetNumber topNInfo = new JetNumber(this, PropertyNameConstant
			.getNameByID(1999));

	protected JetNumber value = new JetNumber(this, PropertyNameConstant
			.getNameByID(2004));

	public JetTopNSortExpression() {
		// The codes are fixed for this class. setOperator is package-private in the base, so the
		// operator keeps this value unless same-package code changes it.
		setType(139266);
		setOperator(301989890);
	}

	/**
	 * 设置N信息
	 */
	public void setTopNInfo(int info) {
		topNInfo.set(info);
	}
	public int getTopNInfo() {
		return topNInfo.get();
	}


	public int getValue() {
		return value.get();
	}

	public void setValue(int value) {
		this.value.set(value);
	}
  public String getInstancePrefix(){
  	return "FilterSetTopN";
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
					// With 6 parent entries, value gets 6 and topNInfo gets 7.
					tmpMap.put("value", new Integer(i++));
					tmpMap.put("topNInfo", new Integer(i++));
                    indexMapCache = tmpMap;
				}
			}
		}
		return indexMapCache;
	}
}
