package jet.universe;

/**
 * One pre-join of a data source in the catalog, a child of its JetUPrejoins: a join between two
 * tables of a connection that the designer offers when a query uses both tables.
 */
public class JetUPrejoin extends JetUResourceEntity {

	/**
	 * It holds no children, only its own resource properties.
	 */
	public JetUPrejoin() {
		super();
	}

	public String getInstancePrefix() {
		return "Prejoin";
	}
}
