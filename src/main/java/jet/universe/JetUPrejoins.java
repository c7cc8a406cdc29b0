package jet.universe;

/**
 * The pre-joins of a data source in the catalog: the joins the designer offers between the
 * tables of its connections, kept as the children of this node.
 */
public class JetUPrejoins extends JetUResourceContainer {

	/**
	 * Pre-joins are kept in the order they were added.
	 */
	public JetUPrejoins() {
		super();
	}

	public String getInstancePrefix() {
		return "Prejoins";
	}
}
