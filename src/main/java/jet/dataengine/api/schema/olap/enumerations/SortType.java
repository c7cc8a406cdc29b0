package jet.dataengine.api.schema.olap.enumerations;

/**
 * Orders of the members of a cursor: as stored, ascending or descending.
 */
public class SortType {
	/**
	 * NORMAL keeps the stored order; these three are the only instances.
	 */
	public static final SortType NORMAL = new SortType("NORMAL");
	public static final SortType ASCENDING = new SortType("ASCENDING");
	public static final SortType DESCENDING = new SortType("DESCENDING");

	private final String name;

	private SortType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
