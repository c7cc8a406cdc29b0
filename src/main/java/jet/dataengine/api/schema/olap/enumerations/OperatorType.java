package jet.dataengine.api.schema.olap.enumerations;

/**
 * The kinds of the operators of the calculated members of a cube view.
 */
public class OperatorType {

	private final String name;

	/**
	 * Private, so instances come only from this class.
	 */
	private OperatorType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
