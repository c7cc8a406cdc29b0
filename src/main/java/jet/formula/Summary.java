/*
 * Adds up a field's numeric values and keeps the running total in the type of the first non-null
 * value. exec(Record) reads the field's cell and passes it to exec(DbValue), which starts the
 * total from a clone of that first value and adds each later value converted to the total's type.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The sum of the values, of the type of the first value; null until a value comes.
 */
class Summary extends Aggregation {

    Summary() {
    }

    Summary(AggDesc aggDesc) {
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
        // The first non-null value starts the total as a clone of itself. Until such a value
        // arrives, agg stays null and getValue reports no sum.
        if (agg == null || agg.isNull()) {
            agg = (DbValue) value.clone();
            return;
        }
        // Each later value is converted to the total's type before adding, so an integer total
        // adds only the value's intValue. A non-decimal value added to a decimal total goes
        // through the string of its double, so 0.1 adds exactly BigDecimal 0.1.
        if (agg instanceof DbDecimal)
            ((DbDecimal) agg).set(((DbDecimal) agg).get().add(value instanceof DbDecimal ? ((DbDecimal) value).get()
                    : new BigDecimal(String.valueOf(((DbNumber) value).doubleValue()))));
        else if (agg instanceof DbBigInt)
            ((DbBigInt) agg).set(((DbBigInt) agg).get() + ((DbNumber) value).longValue());
        else if (agg instanceof DbDouble)
            ((DbDouble) agg).set(((DbDouble) agg).get() + ((DbNumber) value).doubleValue());
        else if (agg instanceof DbInteger)
            ((DbInteger) agg).set(((DbInteger) agg).get() + ((DbNumber) value).intValue());
        else if (agg instanceof DbReal)
            ((DbReal) agg).set(((DbReal) agg).get() + ((DbNumber) value).floatValue());
    }
}
