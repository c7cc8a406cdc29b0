package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbValue;

/**
 * The standard deviation of the values as a sample. usedAggs[1] is the count, usedAggs[2] the sum and usedAggs[3] the sum of squares.
 */
class StdDev extends CompondAggregation {

    StdDev() {
    }

    StdDev(AggDesc aggDesc) {
        super(aggDesc);
    }

    @Override
    DbValue calculate() {
        // false selects the sample form. A null variance is passed through without taking the
        // root.
        DbValue v = variance(false);
        if (!v.isNull())
            ((DbDouble) v).set(Math.sqrt(((DbDouble) v).get()));
        return v;
    }
}
