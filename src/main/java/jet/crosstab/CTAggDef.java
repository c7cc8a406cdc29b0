package jet.crosstab;

/**
 * The definition of one aggregation of a crosstab: the function applied to a field, and its
 * position among the aggregations (the index of its value in each body cell).
 */
public interface CTAggDef {

	/**
	 * Must follow the order of getAggDefs, since each cell's values are read at this index.
	 */
	int getIndex();

	/** the field aggregated */
	String getRelativeField();

	/** the aggregate function, such as Sum or Count */
	String getFunction();
}
