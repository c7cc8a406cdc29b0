package jet.rptengine;

import java.util.Vector;

/**
 * What a crosstab aggregater (JCTAggregater) gives: the description (AggDesc) of the aggregation
 * behind each of its results, in order, or null for a slot without one. The copies of an
 * aggregater share it.
 */
class AggregaterDesc {
	/**
	 * Entry i matches the aggregater's i-th result. It is shared, so a change here shows in every
	 * copy.
	 */
	Vector descs;
}
