package jet.dataservice.impl.adapter.chart;

/**
 * One column of a chart row: the alias name expressions refer to it by, its index in the row's
 * tuple, and its scope (0 for a column of the chart's data, 1 for a column appended from a data
 * container), and the description of its values.
 */
public class ChartColumnDesc {

	private String aliasName;
	private Integer columnIndex;
	private int scope;
	private AttributeImpl attribute;

	/**
	 * Without an attribute, getAttribute returns null.
	 */
	public ChartColumnDesc(String aliasName, int columnIndex, int scope) {
		this.aliasName = aliasName;
		// Boxed once here, so getColumnIndex hands out the same Integer on every call.
		this.columnIndex = Integer.valueOf(columnIndex);
		this.scope = scope;
	}

	public ChartColumnDesc(String aliasName, int columnIndex, int scope, AttributeImpl attribute) {
		this(aliasName, columnIndex, scope);
		this.attribute = attribute;
	}

	public String getAliasName() {
		return aliasName;
	}

	public Integer getColumnIndex() {
		return columnIndex;
	}

	public int getScope() {
		return scope;
	}

	public AttributeImpl getAttribute() {
		return attribute;
	}
}
