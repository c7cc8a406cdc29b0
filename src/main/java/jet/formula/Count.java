/*
 * Counts the non-null values it is fed, in an integer value that starts at 0.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The number of non-null values.
 */
class Count extends Aggregation {

    Count() {
        // makeData(1) gives a null integer, and setting 0 makes an empty group count 0, not null.
        agg = DataTypeDef.makeData(1);
        ((DbBigInt) agg).set(0);
    }

    Count(AggDesc aggDesc) {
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
        // Null values are skipped, so the values 5, null, 7 give a count of 2.
        if (value != null && !value.isNull())
            ((DbBigInt) agg).set(((DbBigInt) agg).get() + 1);
    }
}
