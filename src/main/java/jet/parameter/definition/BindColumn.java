package jet.parameter.definition;

import java.util.Vector;

/**
 * The query column whose values a parameter takes, with the columns shown for each value.
 */
public class BindColumn {

	private String queryName;
	private String valueColumn;
	/**
	 * Kept as given, not copied. Its elements are read as Strings.
	 */
	private Vector displayColumns;
	private int bindType;

	public BindColumn(String queryName, String valueColumn, Vector displayColumns) {
		this(queryName, valueColumn, displayColumns, 0);
	}

	/**
	 * @param bindType 0 when the values come from a query of the catalog, which may use other
	 *        parameters; another type when they come from elsewhere
	 */
	public BindColumn(String queryName, String valueColumn, Vector displayColumns, int bindType) {
		this.queryName = queryName;
		this.valueColumn = valueColumn;
		this.displayColumns = displayColumns;
		this.bindType = bindType;
	}

	public int getBindType() {
		return bindType;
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
		// Needs a non-null displayColumns, and an empty one gives just the value column. For
		// example, value column ID with display columns Name and City gives ID, Name, City.
		String[] all = new String[displayColumns.size() + 1];
		all[0] = valueColumn;
		for (int i = 0; i < displayColumns.size(); i++)
			all[i + 1] = (String) displayColumns.elementAt(i);
		return all;
	}
}
