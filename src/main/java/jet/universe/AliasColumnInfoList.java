package jet.universe;

import java.util.Hashtable;

/**
 * The mapping names a query has given the columns of its aliased tables, kept by the table's
 * correlation name, the table's name and the column's name (compared without case), so that
 * a column keeps its mapping name when the query is reloaded.
 */
class AliasColumnInfoList {

	private final Hashtable items = new Hashtable();

	private static String key(String corr, String tableName, String colName) {
		return (corr + "\u0000" + tableName + "\u0000" + colName).toUpperCase();
	}

	public void addItem(String corr, String tableName, String colName, String mappingName) {
		if (mappingName != null)
			items.put(key(corr, tableName, colName), mappingName);
	}

	public void clear() {
		items.clear();
	}

	/**
	 * The mapping name recorded for the column, or null when none is.
	 */
	public String getColumnMappingName(String corr, String tableName, String colName) {
		return (String) items.get(key(corr, tableName, colName));
	}
}
