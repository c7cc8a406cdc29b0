package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbValue;

/**
 * The standard deviation of the whole population of values. usedAggs[1] is the count, usedAggs[2] the sum and usedAggs[3] the sum of squares.
 */
class PopulationStdDev extends CompondAggregation {

    PopulationStdDev() {
    }

    PopulationStdDev(AggDesc aggDesc) {
        super(aggDesc);
    }

    @Override
    DbValue calculate() {
        // A null variance is returned as is. A present one is replaced in place by its square
        // root, so v itself is returned.
        DbValue v = variance(true);
        if (!v.isNull())
            ((DbDouble) v).set(Math.sqrt(((DbDouble) v).get()));
        return v;
    }
}
