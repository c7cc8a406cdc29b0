/*
 * Holds a universe, a datasource name, a query name, a business logic element name and a mode, all
 * set once in the constructor and exposed through the QueryInfo interface. Equality compares all
 * five values; the universe must be non-null, and the strings are compared so that two nulls
 * match.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import jet.icontrols.QueryInfo;
import jet.universe.JetUUniverse;

/**
 * @category 资源导航封装的查询数据集信息。
 * 
 */
class RscQueryInfo implements QueryInfo {
	private JetUUniverse universe;
	private String datasourceName;
	private String queryName;
	private String blName;
	private int dataResourceType;

	/**
	 * 资源导航封装的查询数据集信息。
	 * 
	 * @param universe
	 *            数据集所在模型
	 * @param datasourceName
	 *            数据源名称
	 * @param queryName
	 *            查询名称,参数可以传空（null、""）
	 * @param blName
	 *            业务逻辑数据元素名称，参数可以传空（null、""）
	 * @param dataResoureType
	 *            查询类型，取值为UNIVERSE_MODE、BUSINESS_LOGIC_MODE、BUSINESS_VIEW其中之一
	 */
	RscQueryInfo(JetUUniverse universe, String datasourceName, String queryName,
			String blName, int dataResoureType) {
		super();
		this.universe = universe;
		this.datasourceName = datasourceName;
		this.queryName = queryName;
		this.blName = blName;
		this.dataResourceType = dataResoureType;
	}

	protected JetUUniverse getUnv() {
		return universe;
	}

	/**
	 * The catalog name is the universe's full file name, so a null universe makes this call throw.
	 */
	public String getCatalogName() {
		return universe.getFullFileName();
	}

	/**
	 * 取数据源名称
	 * 
	 */
	public String getDatasourceName() {
		return datasourceName;
	}

	/**
	 * 取查询名称
	 * 
	 * @return 查询名称
	 */
	public String getQueryName() {
		return queryName;
	}

	/**
	 * 取业务逻辑数据元素名称
	 * 
	 * @return 业务逻辑数据元素名称
	 */
	public String getBLName() {
		return blName;
	}

	/**
	 * 取查询类型
	 * 
	 * @return 查询类型，有UNIVERSE_MODE=0,BUSINESS_LOGIC_MODE=1, BUSINESS_VIEW=2
	 */
	public int getDataResoureType() {
		return dataResourceType;
	}

	/**
	 * Delegates to equals, so only another RscQueryInfo with the same five values counts as equal.
	 */
	public boolean isEquals(QueryInfo qi) {
		return equals(qi);
	}

	/**
	 * 对象实例的表示是否和当前对象实例相同。如果返回true，则表示两个对象实例的表示相同。
	 * 如果返回false，则表示两个对象实例的表示不同。
	 * 本方法根据universe和datasourceName、queryName、blName、dataResourceType字段的取值作如上判断。
	 * 
	 * @param obj
	 *            被用来比较的另一个对象实例
	 * @return true如果两个对象实例的表示相同，否则返回false
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof RscQueryInfo))
			return false;
		// The identity check comes before the universe check, so an instance with a null universe
		// still equals itself but never equals any other instance.
		if (this == obj)
			return true;
		RscQueryInfo ri = (RscQueryInfo) obj;
		if (universe == null)
			return false;
		return (universe != null && universe.equals(ri.getUnv()))
				&& equalsNullSafe(datasourceName, ri.getDatasourceName())
				&& equalsNullSafe(queryName, ri.getQueryName())
				&& equalsNullSafe(blName,ri.getBLName())
				&& dataResourceType == ri.getDataResoureType();
	}

	/**
	 * Two nulls count as equal, but null and an empty string do not, so a query name passed as
	 * null and one passed as "" produce unequal instances.
	 */
	private boolean equalsNullSafe(String str1, String str2) {
		if (str1 == null && str2 == null)
			return true;
		if (str1 == null || str2 == null)
			return false;
		return str1.equals(str2);
	}

}
