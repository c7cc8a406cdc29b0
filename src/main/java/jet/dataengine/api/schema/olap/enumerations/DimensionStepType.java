package jet.dataengine.api.schema.olap.enumerations;

/**
 * Kinds of steps applied to a dimension.
 */
public class DimensionStepType {
    /**
     * specifies a member list filtering step
     */
	public static final DimensionStepType MEMBERLISTFILTER = new DimensionStepType ("MEMBERLISTFILTER");
	/**
	 * specifies sorting step
	 */
	public static final DimensionStepType DIMENSIONSORT = new DimensionStepType ("DIMENSIONSORT");
	
	// Private Attribute //
	private final String name;

	/**
	 * The constructor is private, so the constants above are the only instances and can be
	 * compared by identity.
	 */
	private DimensionStepType (String name) {
		this.name = name;
	}

	public String toString( ) {
		return name;
	}
}
