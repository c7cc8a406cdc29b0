package jet.formula;

import jet.connect.DbValue;

/**
 * The variance of the whole population of values. usedAggs[1] is the count, usedAggs[2] the sum and usedAggs[3] the sum of squares.
 */
class PopulationVariance extends CompondAggregation {

    PopulationVariance() {
    }

    PopulationVariance(AggDesc aggDesc) {
        super(aggDesc);
    }

    @Override
    DbValue calculate() {
        // true selects the population form; StdDev passes false for the sample form.
        return variance(true);
    }
}
