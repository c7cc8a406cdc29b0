/*
 * Closed set of measure aggregations: each constant wraps a function name taken from Aggregation,
 * so toString gives the same name a formula uses for that aggregate. There are exactly ten
 * constants, and the private constructor stops any others from being made.
 */
package jet.dataengine.api.schema.olap;

import jet.formula.Aggregation;

/**
 * The ways a measure is aggregated over the members of a cube, named as the aggregate functions
 * of formulas (Aggregation) are.
 */
public class AggregationType {

	public static final AggregationType COUNT = new AggregationType(Aggregation.FUNC_NAME_COUNT);
	public static final AggregationType SUM = new AggregationType(Aggregation.FUNC_NAME_SUMMARY);
	public static final AggregationType MINIMUM = new AggregationType(Aggregation.FUNC_NAME_MINIMUM);
	public static final AggregationType MAXIMUM = new AggregationType(Aggregation.FUNC_NAME_MAXIMUM);
	public static final AggregationType DISTINCTCOUNT = new AggregationType(Aggregation.FUNC_NAME_DISTINCTCOUNT);
	public static final AggregationType AVERAGE = new AggregationType(Aggregation.FUNC_NAME_AVERAGE);
	public static final AggregationType POPULATIONSTDDEV = new AggregationType(Aggregation.FUNC_NAME_POPULATIONSTDDEV);
	public static final AggregationType POPULATIONVARIANCE = new AggregationType(Aggregation.FUNC_NAME_POPULATIONVARIANCE);
	public static final AggregationType STDDEV = new AggregationType(Aggregation.FUNC_NAME_STDDEV);
	public static final AggregationType VARIANCE = new AggregationType(Aggregation.FUNC_NAME_VARIANCE);

	private final String name;

	/**
	 * Private, so the only instances are the constants above. equals is not overridden, so two
	 * types match only when they are the same constant.
	 */
	private AggregationType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
