package jet.crosstab;

import jet.util.DbRecordable;
import jet.util.DbValueable;

/**
 * Works out the aggregations of one body cell of a crosstab from the records that fall in it.
 * The builder clones one aggregater for every cell.
 */
public interface CTAggregater extends Cloneable {

	/**
	 * Empties the aggregations so the instance can start over; the builder instead clones a new
	 * one for every cell.
	 */
	void reset();

	/** adds a record to the aggregations */
	void aggregate(DbRecordable record);

	/** adds the values of one record, one a slot, to the aggregations */
	void aggregate(DbValueable[] values);

	/** the values of the aggregations, one for each aggregation definition */
	DbValueable[] getResults();

	/** a new aggregater for the same aggregations, with nothing aggregated */
	Object clone();
}
