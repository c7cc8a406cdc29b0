/*
 * Keeps one long per slot beside the null flags of DbColumnBuffer. Date and time values store
 * their milliseconds, and other numbers store longValue. On disk each slot takes eight bytes,
 * written after the flag bytes.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A column store of long values: BIGINT values, and the milliseconds of DATE and TIME values.
 */
public class DbLongColumnBuffer extends DbColumnBuffer {

    /**
     * the value of each slot
     */
    public long values[];

    public DbLongColumnBuffer(DbColDesc d, int COUNT) {
        super(d, COUNT);
        values = new long[COUNT];
    }

    @Override
    public void updateCell(int i, DbValue op) {
        if (op instanceof DbDateTime)
            values[i] = ((DbDateTime) op).value;
        else
            values[i] = ((DbNumber) op).longValue();
    }

    @Override
    public void refreshFromCell(int i, DbValue op) {
        // refreshValue has already handled null slots, so set(long) clearing bNull is right. Any
        // value that is not a date or time must be a DbBigInt.
        if (op instanceof DbDateTime)
            ((DbDateTime) op).set(values[i]);
        else
            ((DbBigInt) op).set(values[i]);
    }

    @Override
    protected void writeValueToFile(DataOutput amedium) throws IOException {
        // The loop length is values.length, which the constructor makes equal to COUNT, so flags
        // and values line up slot for slot.
        for (int i = 0; i < values.length; i++)
            amedium.writeLong(values[i]);
    }

    @Override
    protected void readValueFromFile(DataInput amedium) throws IOException {
        for (int i = 0; i < values.length; i++)
            values[i] = amedium.readLong();
    }

    @Override
    public void clearMem() {
        super.clearMem();
        values = null;
    }
}
