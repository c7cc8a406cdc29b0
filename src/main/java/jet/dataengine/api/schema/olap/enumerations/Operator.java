package jet.dataengine.api.schema.olap.enumerations;

/**
 * The operators of the calculated members of a cube view.
 */
public class Operator {

	private final String name;

	/**
	 * Private, so instances come only from this class.
	 */
	private Operator(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
