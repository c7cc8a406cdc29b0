package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * A column store that keeps a null flag for each slot beside the slot's value. Written out, the
 * flags come first, one byte a slot, then the values.
 */
public abstract class DbColumnBuffer extends DbColumn {

    protected boolean nulls[];

    protected DbColumnBuffer(DbColDesc desc, int count) {
        super(desc, count);
        nulls = new boolean[count];
        // Slots start null, so a slot that was never updated reads back as null.
        Arrays.fill(nulls, true);
    }

    /**
     * store the non-null value op in slot i
     */
    public abstract void updateCell(int i, DbValue op);

    /**
     * set op to the non-null value in slot i
     */
    public abstract void refreshFromCell(int i, DbValue op);

    protected abstract void writeValueToFile(DataOutput amedium) throws IOException;

    protected abstract void readValueFromFile(DataInput amedium) throws IOException;

    /**
     * whether the null flags are written; false for a column whose values mark null themselves
     */
    protected boolean writesNullFlags() {
        return true;
    }

    @Override
    public void updateValue(int i, DbValue op) {
        // A null op is stored as null too; the slot's old value stays, hidden by the flag.
        if (op == null || op.isNull()) {
            nulls[i] = true;
        } else {
            nulls[i] = false;
            updateCell(i, op);
        }
    }

    @Override
    public void refreshValue(int i, DbValue op) {
        // Only non-null slots reach refreshFromCell, so subclasses need not handle null there.
        if (nulls[i])
            op.setNull();
        else
            refreshFromCell(i, op);
    }

    public boolean isNull(int i) {
        return nulls[i];
    }

    @Override
    public void clear() {
        // Only the flags are reset; old values stay but can no longer be read.
        Arrays.fill(nulls, true);
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // write and read must agree on writesNullFlags, or every byte after the flags is read at
        // the wrong offset.
        if (writesNullFlags()) {
            for (int i = 0; i < COUNT; i++)
                out.writeBoolean(nulls[i]);
        }
        writeValueToFile(out);
    }

    @Override
    public void read(DataInput in) throws IOException {
        if (writesNullFlags()) {
            for (int i = 0; i < COUNT; i++)
                nulls[i] = in.readBoolean();
        }
        readValueFromFile(in);
    }

    @Override
    public void clearMem() {
        // Any later use of the column then throws NullPointerException.
        nulls = null;
    }
}
