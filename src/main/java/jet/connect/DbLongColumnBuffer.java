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
    public long B[];

    public DbLongColumnBuffer(DbColDesc d, int COUNT) {
        super(d, COUNT);
        B = new long[COUNT];
    }

    @Override
    public void updateCell(int i, DbValue op) {
        if (op instanceof DbDateTime)
            B[i] = ((DbDateTime) op).value;
        else
            B[i] = ((DbNumber) op).longValue();
    }

    @Override
    public void refreshFromCell(int i, DbValue op) {
        if (op instanceof DbDateTime)
            ((DbDateTime) op).set(B[i]);
        else
            ((DbBigInt) op).set(B[i]);
    }

    @Override
    protected void writeValueToFile(DataOutput amedium) throws IOException {
        for (int i = 0; i < B.length; i++)
            amedium.writeLong(B[i]);
    }

    @Override
    protected void readValueFromFile(DataInput amedium) throws IOException {
        for (int i = 0; i < B.length; i++)
            B[i] = amedium.readLong();
    }

    @Override
    public void clearMem() {
        super.clearMem();
        B = null;
    }
}
