package jet.universe;

/**
 * A view (table type 2) of a catalog connection.
 */
public class JetUView extends JetUTableView {

	public JetUView() {
		super();
		// Set after the base constructor, so code 2 replaces any type it sets.
		tableType.set(2);
	}

	public String getInstancePrefix() {
		return "View";
	}
}
