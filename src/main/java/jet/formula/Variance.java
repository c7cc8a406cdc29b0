package jet.formula;

import jet.connect.DbValue;

/**
 * The variance of the values as a sample. usedAggs[1] is the count, usedAggs[2] the sum and usedAggs[3] the sum of squares.
 */
class Variance extends CompondAggregation {

    /**
     * Builds an aggregation with no description; the other constructor hands one to
     * CompondAggregation.
     */
    Variance() {
    }

    Variance(AggDesc aggDesc) {
        super(aggDesc);
    }

    /**
     * Works from the count, sum and sum of squares gathered so far, and passes false to variance.
     */
    @Override
    DbValue calculate() {
        return variance(false);
    }
}
