package jet.universe;

/**
 * A table (table type 1) of a catalog connection.
 */
public class JetUTable extends JetUTableView {

	public JetUTable() {
		super();
		// Marks the node as a table (type 1) from construction on.
		tableType.set(1);
	}

	public String getInstancePrefix() {
		return "Table";
	}
}
