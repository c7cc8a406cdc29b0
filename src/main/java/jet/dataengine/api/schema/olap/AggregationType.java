package jet.dataengine.api.schema.olap;

/**
 * The ways a measure is aggregated over the members of a cube.
 */
public class AggregationType {

	private final String name;

	private AggregationType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
