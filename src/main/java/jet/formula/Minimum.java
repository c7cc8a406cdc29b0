/*
 * Tracks the smallest non-null value seen, taking either a record's cell named by the field name
 * or a value directly.
 */
package jet.formula;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The smallest non-null value.
 */
class Minimum extends Aggregation {

    Minimum() {
    }

    Minimum(AggDesc aggDesc) {
        super(aggDesc);
    }

    @Override
    public void exec(Record rec) {
        exec(rec.getCell(aggDesc.fieldname));
    }

    @Override
    public void exec(DbValue value) {
        if (value == null || value.isNull())
            return;
        // An unset or null agg takes the first non-null value; for 3, 7, 5 it ends at 3.
        if (agg == null || agg.isNull() || value.compareTo(agg) < 0)
            agg = (DbValue) value.clone();
    }
}
