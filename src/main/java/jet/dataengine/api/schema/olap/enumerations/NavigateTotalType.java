package jet.dataengine.api.schema.olap.enumerations;

/**
 * How an edge cursor moves over the total positions of an edge.
 */
public class NavigateTotalType {

	private final String name;

	/**
	 * Private, so instances come only from this class.
	 */
	private NavigateTotalType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
