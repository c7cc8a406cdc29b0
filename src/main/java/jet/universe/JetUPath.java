package jet.universe;

/**
 * A join path of a data source in the catalog: a named chain of pre-joins (its children) that
 * leads from one table to another.
 */
public class JetUPath extends JetUResourceContainer {

	/**
	 * Pre-joins join the path through the container's add, in order.
	 */
	public JetUPath() {
		super();
	}

	public String getInstancePrefix() {
		return "Path";
	}
}
