package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;

/**
 * A column of a table or view of a JDBC connection.
 */
public class JetUField extends JetUDBField {

	public JetUField() {
		super();
	}

	public JetUField(String resourceName, String desc, DbColDesc col, int index) {
		super(resourceName, desc, col, index);
	}

	/**
	 * The name that tells this column apart in the whole catalog: the connection, the table and
	 * the column, joined by dots, as a query field of the column names it.
	 */
	public String get3PartName() {
		JetUTableView table = getTable();
		JetContainable conn = table == null ? null : table.getParent();
		String connName = conn instanceof JetUConnection ? ((JetUConnection) conn).getResourceName() : "";
		// Connection Sales, table Orders and column ID give "Sales.Orders.ID". A field in no table
		// gives "..ID".
		return connName + "." + (table == null ? "" : table.getResourceName()) + "." + getFldName();
	}

	public String getInstancePrefix() {
		return "Field";
	}
}
