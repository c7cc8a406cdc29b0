package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Types;

/**
 * The column store of the types that DbColumn.makeDbColumn has no store of its own for: it
 * keeps a copy of each value. Written out, each slot takes the width DbBuffer.makeRecordPerPage
 * reckons: an int for BIT, a byte, short or int for the integer types, a double for the floating
 * types, bigDecimalLength bytes of the unscaled value for DECIMAL and NUMERIC, and an int length
 * and precision bytes for the character and binary types; other types write nothing.
 */
class DbValueColumnBuffer extends DbColumnBuffer {

    private DbValue cells[];

    DbValueColumnBuffer(DbColDesc desc, int count) {
        super(desc, count);
        cells = new DbValue[count];
    }

    @Override
    public void updateCell(int i, DbValue op) {
        if (cells[i] == null)
            cells[i] = DbValue.makeDbValue(desc);
        cells[i].set(op);
    }

    @Override
    public void refreshFromCell(int i, DbValue op) {
        op.set(cells[i]);
    }

    @Override
    protected void writeValueToFile(DataOutput out) throws IOException {
        for (int i = 0; i < COUNT; i++) {
            DbValue v = nulls[i] ? null : cells[i];
            switch (desc.getSqlType()) {
                case Types.BIT:
                    out.writeInt(v != null && ((DbBit) v).value ? 1 : 0);
                    break;
                case Types.TINYINT:
                    out.writeByte(v == null ? 0 : ((DbNumber) v).byteValue());
                    break;
                case Types.SMALLINT:
                    out.writeShort(v == null ? 0 : ((DbNumber) v).shortValue());
                    break;
                case Types.INTEGER:
                    out.writeInt(v == null ? 0 : ((DbNumber) v).intValue());
                    break;
                case Types.REAL:
                case Types.FLOAT:
                case Types.DOUBLE:
                    out.writeDouble(v == null ? 0 : ((DbNumber) v).doubleValue());
                    break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                    writeDecimal(out, v == null ? BigDecimal.ZERO : ((DbDecimal) v).value);
                    break;
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.BINARY:
                case Types.VARBINARY:
                    writeBytes(out, v == null ? null
                            : (v instanceof DbChar) ? ((DbChar) v).getRaw() : ((DbBinary) v).value);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void readValueFromFile(DataInput in) throws IOException {
        for (int i = 0; i < COUNT; i++) {
            DbValue v = DbValue.makeDbValue(desc);
            switch (desc.getSqlType()) {
                case Types.BIT:
                    ((DbBit) v).set(in.readInt() != 0);
                    break;
                case Types.TINYINT:
                    v.setValue(String.valueOf(in.readByte()));
                    break;
                case Types.SMALLINT:
                    v.setValue(String.valueOf(in.readShort()));
                    break;
                case Types.INTEGER:
                    ((DbInteger) v).set(in.readInt());
                    break;
                case Types.REAL:
                case Types.FLOAT:
                    ((DbReal) v).set((float) in.readDouble());
                    break;
                case Types.DOUBLE:
                    ((DbDouble) v).set(in.readDouble());
                    break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                    ((DbDecimal) v).set(readDecimal(in));
                    break;
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.BINARY:
                case Types.VARBINARY:
                    byte[] b = readBytes(in);
                    if (v instanceof DbChar)
                        ((DbChar) v).setRaw(b);
                    else
                        ((DbBinary) v).set(b);
                    break;
                default:
                    break;
            }
            if (nulls[i])
                v.setNull();
            cells[i] = v;
        }
    }

    /**
     * the unscaled value at the column's scale, sign-extended to bigDecimalLength bytes
     */
    private void writeDecimal(DataOutput out, BigDecimal d) throws IOException {
        byte[] unscaled = d.setScale(desc.getScale(), RoundingMode.HALF_UP).unscaledValue().toByteArray();
        int length = desc.bigDecimalLength;
        if (unscaled.length > length)
            throw new IOException("The value " + d + " does not fit the column " + desc.getColName());
        byte pad = (byte) (unscaled[0] < 0 ? -1 : 0);
        for (int k = unscaled.length; k < length; k++)
            out.writeByte(pad);
        out.write(unscaled);
    }

    private BigDecimal readDecimal(DataInput in) throws IOException {
        byte[] unscaled = new byte[desc.bigDecimalLength];
        in.readFully(unscaled);
        if (unscaled.length == 0)
            return BigDecimal.ZERO;
        return new BigDecimal(new BigInteger(unscaled), desc.getScale());
    }

    /**
     * an int length and at most precision bytes, padded to precision
     */
    private void writeBytes(DataOutput out, byte[] b) throws IOException {
        int precision = Math.max(desc.getPrecision(), 0);
        int length = b == null ? 0 : Math.min(b.length, precision);
        out.writeInt(length);
        if (length > 0)
            out.write(b, 0, length);
        for (int k = length; k < precision; k++)
            out.writeByte(0);
    }

    private byte[] readBytes(DataInput in) throws IOException {
        int precision = Math.max(desc.getPrecision(), 0);
        int length = in.readInt();
        byte[] b = new byte[length];
        in.readFully(b);
        in.skipBytes(precision - length);
        return b;
    }

    @Override
    public void clearMem() {
        super.clearMem();
        cells = null;
    }
}
