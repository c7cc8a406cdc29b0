package jet.formula;

import jet.connect.DbValue;

/**
 * The variance of the whole population of values. C[1] is the count, C[2] the sum and C[3] the sum of squares.
 */
class PopulationVariance extends CompondAggregation {

    PopulationVariance() {
    }

    PopulationVariance(AggDesc aggDesc) {
        super(aggDesc);
    }

    @Override
    DbValue calculate() {
        return variance(true);
    }
}
