/*
 * Accumulates the sum of squares of a field's numeric values in a double total that starts at 0,
 * so a group with no values gives 0 rather than null.
 */
package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The sum of the squares of the values.
 */
class SQRSUM extends Aggregation {

    SQRSUM() {
        agg = DataTypeDef.makeData(2);
        ((DbDouble) agg).set(0);
    }

    SQRSUM(AggDesc aggDesc) {
        super(aggDesc);
        agg = DataTypeDef.makeData(2);
        ((DbDouble) agg).set(0);
    }

    @Override
    public void exec(Record rec) {
        exec(rec.getCell(aggDesc.fieldname));
    }

    @Override
    public void exec(DbValue value) {
        // A missing cell or a null value is skipped, so it adds nothing to the total.
        if (value == null || value.isNull())
            return;
        // Squaring makes the sign irrelevant: values 2 and -3 give 4 + 9 = 13.
        double v = ((DbNumber) value).doubleValue();
        ((DbDouble) agg).set(((DbDouble) agg).get() + v * v);
    }
}
