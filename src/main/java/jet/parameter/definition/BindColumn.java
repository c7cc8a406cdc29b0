package jet.parameter.definition;

import java.util.Vector;

/**
 * The query column whose values a parameter takes, with the columns shown for each value.
 */
public class BindColumn {

	private String queryName;
	private String valueColumn;
	private Vector displayColumns;

	public BindColumn(String queryName, String valueColumn, Vector displayColumns) {
		this.queryName = queryName;
		this.valueColumn = valueColumn;
		this.displayColumns = displayColumns;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getValueColumn() {
		return valueColumn;
	}

	public Vector getDisplayColumns() {
		return displayColumns;
	}

	/**
	 * @return the value column, then the display columns
	 */
	public String[] getAllColumnNames() {
		String[] all = new String[displayColumns.size() + 1];
		all[0] = valueColumn;
		for (int i = 0; i < displayColumns.size(); i++)
			all[i + 1] = (String) displayColumns.elementAt(i);
		return all;
	}
}
