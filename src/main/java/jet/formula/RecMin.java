/*
 * Counterpart of RecMax for the smallest value: tracks the minimum non-null value of aggDesc's
 * field and whether records that satisfy getSatisfy hold it, reporting through the DbBit result. A
 * null running value counts as larger than any new one, so the first real value replaces it. In
 * minMax mode getValue decides from matchIndex; otherwise exec sets result directly.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * handles min max threatment to MATCH condition
 */
class RecMin extends RecAggregation {
    private DbBit result = new DbBit(false);
    /**
     * index of the matching record, -1 if none
     */
    private int matchIndex = -1;

    RecMin() {
    }

    RecMin(AggDesc aggDesc) {
        super(aggDesc);
    }

    @Override
    public DbValue getValue() {
        if (!minMax) {
            return result;
        }
        if (all == true) {
            if (matchIndex == -1) {
                result.set(true);
            }
        } else {
            if (matchIndex > -1) {
                result.set(true);
            }
        }
        return result;
    }

    @Override
    public void exec(Record rc) {
        if (result.get() == true) { //already get the result
            return;
        }
        DbValue tmpValue;
        int recordIndex = rc.getRecordIndex();
        // The first call clones the first cell into agg and caches its column index through the
        // NullPointerException path. Records without the column are skipped, and so are null cells
        // below.
        try {
            tmpValue = rc.getCell(agg.getColDesc());
        } catch (NullPointerException ex) {
            tmpValue = rc.getCell(aggDesc.fieldname);
            if (agg == null) {
                agg = (DbValue) tmpValue.clone();
            }
            agg.getColDesc().setColIndex(
                tmpValue.getColDesc().getColIndex());
        } catch (ArrayIndexOutOfBoundsException ey) {
            return;
        }

        if (tmpValue.bNull == true) {
            return;
        }

        // comp above 0 means this value is below the running minimum.
        int comp = this.agg.compareTo(tmpValue);
        if (!minMax) {
            int tmpIndex = -1;
            if (getSatisfy().compare(rc)) {
                tmpIndex = recordIndex;
            }

            // A smaller value after a recorded match, or a satisfying record with index above 0
            // that sits above the minimum, makes result true. Otherwise the new minimum takes this
            // record's index if it satisfies, else -1.
            if ( (comp > 0) || agg.bNull) {
                if (matchIndex != -1) {
                    result.set(true);
                } else {
                    agg.set(tmpValue);
                    matchIndex = tmpIndex;
                }
            } else if (comp == 0) {
                if (matchIndex == -1) {
                    matchIndex = tmpIndex;
                }
            } else {
                if (tmpIndex > 0) {
                    result.set(true);
                }
            }
        } else {
            int tmpIndex = -1;

            // With all, matchIndex keeps a record at the minimum that fails the condition.
            // Example: 5 failing at index 0, then 2 satisfying at index 1, resets matchIndex to
            // -1, so getValue sets result true.
            if (all == true) {
                if ( ( (comp >= 0) || agg.bNull)
                    && getSatisfy().compare(rc)) {
                    tmpIndex = recordIndex;
                }

                if ( (comp > 0) || agg.bNull) {
                    if (tmpIndex == -1) {
                        matchIndex = recordIndex;
                    } else {
                        matchIndex = -1;
                    }
                    agg.set(tmpValue);
                } else if (comp == 0) {
                    if (tmpIndex == -1) {
                        matchIndex = recordIndex;
                    }
                }
            } else {
                // Without all, matchIndex keeps a satisfying record at the minimum, so getValue is
                // true when at least one exists.
                if ( ( (comp >= 0) || agg.bNull)
                    && getSatisfy().compare(rc)) {
                    tmpIndex = recordIndex;
                }

                if ( (comp > 0) || agg.bNull) {
                    if (tmpIndex > -1) {
                        matchIndex = recordIndex;
                    } else {
                        matchIndex = -1;
                    }
                    agg.set(tmpValue);
                } else if (comp == 0) {
                    if (tmpIndex > -1) {
                        matchIndex = recordIndex;
                    }
                }
            }
        }
    }
}
