/*
 * Tracks the largest non-null value of aggDesc's field over records, and whether records that
 * satisfy getSatisfy hold that maximum, answering through the DbBit result. In minMax mode,
 * getValue decides from matchIndex after the scan. Outside it, exec sets result directly and stops
 * scanning.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

class RecMax extends RecAggregation {
    private DbBit result = new DbBit(false);
    private int matchIndex = -1;

    RecMax() {
    }

    RecMax(AggDesc aggDesc) {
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
        // Once result is true no later record can change it, so records are skipped.
        if (result.get() == true) { //already get the result
            return;
        }
        int recordIndex = rc.getRecordIndex();

        DbValue tmpValue;
        try {
            // On the first record agg is null, so the NullPointerException path clones the first
            // cell as the running maximum and stores its column index. A record without that
            // column is skipped.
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

        int comp = agg.compareTo(tmpValue);

        if (!minMax) {
            int tmpIndex = -1;
            if (getSatisfy().compare(rc)) {
                tmpIndex = recordIndex;
            }

            // comp below 0 means this value is larger. A larger value after a recorded match sets
            // result, and so does a satisfying record with index above 0 whose value is below the
            // maximum.
            if (comp < 0) {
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

            // With all, matchIndex holds a record at the maximum that fails the condition, so
            // getValue sets result when no such record remains.
            if (all == true) {
                if ( (comp <= 0) && getSatisfy().compare(rc)) {
                    tmpIndex = recordIndex;
                }

                if (comp < 0) {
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
                // Without all, matchIndex holds a satisfying record at the maximum. Example: 3
                // satisfying at index 0, then 7 failing at index 1, leaves matchIndex at -1 and
                // getValue false.
                if ( (comp <= 0) && getSatisfy().compare(rc)) {
                    tmpIndex = recordIndex;
                }

                if (comp < 0) {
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
