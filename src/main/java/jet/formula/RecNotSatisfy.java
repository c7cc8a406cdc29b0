/*
 * Reports true until a record satisfies the condition. exec tests each record with the inherited
 * Satisfy test and stops testing once one passes, getValue returns the negation, and reset clears
 * the flag for the next group.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * True when no record satisfies the condition.
 */
class RecNotSatisfy extends RecAggregation {
    private boolean found = false;

    RecNotSatisfy() {
    }

    RecNotSatisfy(AggDesc aggDesc) {
        super(aggDesc);
    }

    @Override
    public DbValue getValue() {
        return new DbBit(!found);
    }

    @Override
    public void exec(Record rc) {
        if (!found && getSatisfy().compare(rc))
            found = true;
    }

    @Override
    public void reset() {
        super.reset();
        found = false;
    }
}
