package jet.connect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jet.ReportEnv;
import jet.util.RAFile;
import jet.util.TempFile;

/**
 * The column store of long values: LONGVARCHAR, LONGVARBINARY, BLOB and CLOB values, and
 * arrays. Each value is kept in a blob file, an int length followed by the bytes, and the slot
 * holds its offset there (values); without a blob file the bytes are kept in memory. An array slot
 * of -1 is a null array, array columns keeping no null flags.
 */
public class DbLongVariable extends DbLongColumnBuffer {

    private RAFile bufFile;
    private File file;
    private boolean cacheToFile = true;
    private byte rows[][];

    public DbLongVariable(DbColDesc desc, int count) {
        super(desc, count);
        rows = new byte[count][];
    }

    /**
     * creates the blob file this column writes to
     */
    public RAFile createTempFile() throws IOException {
        file = new TempFile(ReportEnv.temporaryPath, "blob").createTempFile();
        bufFile = new RAFile(file, "rw");
        return bufFile;
    }

    public File getFile() {
        return file;
    }

    /**
     * writes to a blob file that another column of the same description created
     */
    public void setBufFile(RAFile bufFile) {
        this.bufFile = bufFile;
    }

    /**
     * false keeps the bytes in memory
     */
    public void setCacheToFile(boolean cacheToFile) {
        this.cacheToFile = cacheToFile;
    }

    /**
     * keeps the bytes of a value fetched for the row in memory
     *@param    data : the bytes, as updateCell makes them
     *@param    row : the row number in the buffer
     */
    public void setByteRow(byte[] data, int row) {
        int i = row % COUNT;
        rows[i] = data;
        nulls[i] = false;
    }

    private boolean inFile() {
        return cacheToFile && bufFile != null;
    }

    @Override
    protected boolean writesNullFlags() {
        return !desc.isArray();
    }

    @Override
    public void updateValue(int i, DbValue op) {
        super.updateValue(i, op);
        if (nulls[i])
            values[i] = -1;
    }

    @Override
    public void updateCell(int i, DbValue op) {
        byte[] bytes = toBytes(op);
        if (inFile()) {
            try {
                synchronized (bufFile) {
                    long offset = bufFile.length();
                    bufFile.seek(offset);
                    bufFile.writeInt(bytes.length);
                    bufFile.write(bytes);
                    values[i] = offset;
                }
            } catch (IOException ex) {
                throw new IllegalStateException("Cannot write the blob file of " + desc.getColName(), ex);
            }
        } else {
            rows[i] = bytes;
            values[i] = 0;
        }
    }

    @Override
    public void refreshFromCell(int i, DbValue op) {
        byte[] bytes;
        if (inFile()) {
            try {
                synchronized (bufFile) {
                    bufFile.seek(values[i]);
                    bytes = new byte[bufFile.readInt()];
                    bufFile.readFully(bytes);
                }
            } catch (IOException ex) {
                throw new IllegalStateException("Cannot read the blob file of " + desc.getColName(), ex);
            }
        } else {
            bytes = rows[i];
        }
        fromBytes(bytes, op);
    }

    @Override
    protected void readValueFromFile(java.io.DataInput amedium) throws IOException {
        super.readValueFromFile(amedium);
        if (desc.isArray()) {
            for (int k = 0; k < COUNT; k++)
                nulls[k] = (values[k] == -1);
        }
    }

    @Override
    public void clear() {
        super.clear();
        java.util.Arrays.fill(rows, null);
    }

    @Override
    public void clearMem() {
        super.clearMem();
        rows = null;
    }

    private byte[] toBytes(DbValue op) {
        if (op instanceof DbChar)
            return ((DbChar) op).getRaw();
        if (op instanceof DbBinary)
            return ((DbBinary) op).value;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(((DbArray) op).getValue());
            out.writeObject(((DbArray) op).getNanos());
            out.close();
            return bytes.toByteArray();
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot keep the array of " + desc.getColName(), ex);
        }
    }

    private void fromBytes(byte[] bytes, DbValue op) {
        if (op instanceof DbChar) {
            ((DbChar) op).setRaw(bytes);
        } else if (op instanceof DbBinary) {
            ((DbBinary) op).set(bytes);
        } else {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
                Object data = in.readObject();
                ((DbArray) op).setValue(data, data == null ? 0 : java.lang.reflect.Array.getLength(data));
                ((DbArray) op).setNanos((int[]) in.readObject());
            } catch (IOException | ClassNotFoundException ex) {
                throw new IllegalStateException("Cannot read the array of " + desc.getColName(), ex);
            }
        }
    }
}
