/*
 * Counts the different non-null values of a field, keyed by their text, in a big-integer aggregate
 * that reset empties.
 */
package jet.formula;

import java.util.HashSet;

import jet.connect.DbBigInt;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The number of different non-null values.
 */
class Distinctcount extends Aggregation {

    private HashSet seen = new HashSet();

    Distinctcount() {
        agg = DataTypeDef.makeData(1);
        ((DbBigInt) agg).set(0);
    }

    Distinctcount(AggDesc aggDesc) {
        super(aggDesc);
        agg = DataTypeDef.makeData(1);
        ((DbBigInt) agg).set(0);
    }

    @Override
    public void exec(Record rec) {
        exec(rec.getCell(aggDesc.fieldname));
    }

    @Override
    public void exec(DbValue value) {
        // add returns false for a repeat, so the count changes only on a new text; "1" and 1 count
        // once.
        if (value != null && !value.isNull() && seen.add(value.toString()))
            ((DbBigInt) agg).set(seen.size());
    }

    @Override
    public void reset() {
        super.reset();
        // Without clearing, values seen before a reset would never count again.
        seen.clear();
    }
}
