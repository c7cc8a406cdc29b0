package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *A java.sql.Timestamp column buffer implement
 **/

public class DbTimestampColumnBuffer extends DbLongColumnBuffer {
    /**
     * precision nanos of java.sql.Timestamp
     */
    int nanos[];

    /**
     * return precision nanos data of java.sql.Timestamp
     */
    public int[] getNanos() {
        return nanos;
    }

    /**
     * Constructor
     */
    public DbTimestampColumnBuffer(DbColDesc d, int COUNT) {
        super(d, COUNT);
        // nanos parallels the millisecond array values from the superclass: the same COUNT and index i
        // describe one cell, so both must stay the same length.
        nanos = new int[COUNT];
    }

    /**
     * update cel with given DbValue
     */
    @Override
    public void updateCell(int i, DbValue op) {
        // op must be a DbTimestamp; any other DbValue throws ClassCastException.
        values[i] = ((DbTimestamp) op).get();
        nanos[i] = ((DbTimestamp) op).getNanos();
    }

    /**
     * get data from cel then set to the DbValue
     */
    @Override
    public void refreshFromCell(int i, DbValue op) {
        ((DbTimestamp) op).set(values[i]);
        ((DbTimestamp) op).setNanos(nanos[i]);
    }

    @Override
    protected void writeValueToFile(DataOutput amedium) throws IOException {
        // File layout is the base values first, then one int per nanos slot; readValueFromFile
        // must read in that same order and with the same COUNT.
        super.writeValueToFile(amedium);
        for (int i = 0; i < nanos.length; i++) {
            amedium.writeInt(nanos[i]);
        }
    }

    @Override
    protected void readValueFromFile(DataInput amedium) throws IOException {
        super.readValueFromFile(amedium);
        for (int i = 0; i < nanos.length; i++) {
            nanos[i] = amedium.readInt();
        }
    }

    @Override
    public void clearMem() {
        super.clearMem();
        // After this, getNanos returns null and any cell access throws NullPointerException.
        nanos = null;
    }
}
