package jet.universe;

import jet.controls.JetContainable;
import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * A field of a catalog query that selects a column of a table of a connection. It keeps the
 * connection, the table's catalog name, the correlation name the query gives the table (empty
 * when none) and the name the query shows the table by (its alias).
 */
public class JetUFldQueryField extends JetUQueryField {

	public JetString connName = new JetString(this, "ConnectionName");
	public JetString tableName = new JetString(this, "TableName");
	public JetString corrName = new JetString(this, "CorrName");
	public JetString tableAlias = new JetString(this, "TableAlias");

	public JetUFldQueryField() {
		super();
	}

	public JetUFldQueryField(String resourceName, String desc, PsqlSelColumn col, JetUConnection connection,
			String tableName, String tableCorr, String showName) {
		super(resourceName, desc, col);
		// Null arguments are stored as "", so the getters give "" rather than null for a field
		// built here.
		connName.set(connection == null ? "" : connection.getResourceName());
		this.tableName.set(tableName == null ? "" : tableName);
		corrName.set(tableCorr == null ? "" : tableCorr);
		// With no showName the alias is the tableName argument as passed, which may be null, while
		// the stored tableName is then "".
		tableAlias.set(showName == null ? tableName : showName);
	}

	/**
	 * The correlation name the query gives the field's table, empty when it gives none.
	 */
	public String getCorrName() {
		return corrName.get();
	}

	/**
	 * The name the query shows the field's table by: its correlation name or its name.
	 */
	public String getTableAlias() {
		return tableAlias.get();
	}

	public String getConnectionName() {
		return connName.get();
	}

	/**
	 * The catalog name of the field's table.
	 */
	public String getTableName() {
		return tableName.get();
	}

	/**
	 * Renames the table the field refers to, as the catalog renames the table; a table without
	 * a correlation name is also shown by its new name.
	 */
	public void setTableName(String newName) {
		// The alias follows the rename only when it is null or equals the old name, ignoring case.
		// For example, alias ORDERS with table Orders renamed to Sales becomes Sales, but alias O
		// stays O.
		if (getTableAlias() == null || getTableAlias().equalsIgnoreCase(getTableName()))
			tableAlias.set(newName);
		tableName.set(newName);
	}

	/**
	 * The table or view of the connection that holds the column, or null when the catalog has
	 * none of that name.
	 */
	public JetUTableView getTable() {
		JetUDatabase db = getDatabase();
		// Looked up by the stored connection name and catalog table name, so renaming either
		// without updating this field loses the table.
		return db == null ? null : db.GetTableOrViewByResourceName(getConnectionName(), getTableName());
	}

	/**
	 * The field of the table that the query selects, or null when the catalog has none.
	 */
	public JetUField getRefField() {
		JetUDatabase db = getDatabase();
		// Matched by the column's name in the source, not by the field's catalog name.
		return db == null ? null : db.GetFieldByRealName(getConnectionName(), getTableName(), getFldName());
	}

	/**
	 * The connection, table and column, joined by dots, as {@link JetUField#get3PartName()}
	 * names the column it selects.
	 */
	public String get3PartName() {
		// Built from the stored names, so it equals the column's JetUField.get3PartName only while
		// those names match the catalog.
		return getConnectionName() + "." + getTableName() + "." + getFldName();
	}

	public String getInstancePrefix() {
		return "FldQueryField";
	}
}
