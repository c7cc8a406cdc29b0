package jet.formula;

import jet.connect.DbValue;

/**
 * The variance of the values as a sample. C[1] is the count, C[2] the sum and C[3] the sum of squares.
 */
class Variance extends CompondAggregation {

    Variance() {
    }

    Variance(AggDesc aggDesc) {
        super(aggDesc);
    }

    @Override
    DbValue calculate() {
        return variance(false);
    }
}
