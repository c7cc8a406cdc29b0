/*
 * Stores one row as a single growable byte array and reads typed column values back from it. The
 * array starts with a header holding one 4-byte little-endian int per column: the position of that
 * column's entry, negated when the column is null. Each entry is a type byte followed by the
 * value's bytes, also little-endian. Writing is sequential: after reset, each put call fills the
 * next header slot and appends an entry, and getRecordData with getRecordSize hand out the result.
 * Reading is random access: setRecord copies bytes in, setDataLength marks where data ends, and
 * each getter checks index and declared type, then finds its entry through the header.
 */
package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.JBoolean;
import jet.dataengine8.util.dataswap.ArrayTool;

/**
 * Worked layout for an int column holding 7 followed by a string column holding "ab": the header
 * takes bytes 0 to 7, the int entry is type byte 4 at 8 plus bytes 9 to 12, and the string entry
 * is type byte 12 at 13 plus 'a' and 'b' at 14 and 15. The header slots hold 8 and 13, and
 * getRecordSize returns 16.
 */
public class VersionRecord extends Record {
    private static final int MAX_BYTE = 0xff;
    /**
     * Masking with a long constant promotes each byte to long without sign extension, so only the
     * top byte in readLong carries the sign.
     */
    private static final long BYTE_MASK_LONG = 0xFFL;

    /**
     * Next free byte in buffer; it also marks the start of the entry the next put will write.
     */
    private int writePos = 0;
    /**
     * Count of columns put since the last reset, which is also the 0-based header slot the next
     * put fills, so puts must follow column order.
     */
    private int columnsWritten = 0;

    private final int columnCount;
    /**
     * Four header bytes per column, e.g. 3 columns give 12 bytes, so the first entry starts at
     * position 12.
     */
    private final int headerSize;

    private byte[] buffer = null;
    /**
     * Set by the typed getters and read by wasNull, so it reflects only the most recent getter
     * call.
     */
    private boolean nullFlag = false;

    private JRelationMetaData metaData = null;
    /**
     * End of the data after setRecord; getLength needs it because the last column has no following
     * header slot to bound it.
     */
    private int dataEnd = 0;

    /**
     * Indexed from 1 like the columns; slot 0 is unused. Readers compare against these metadata
     * types.
     */
    private int[] columnTypes = null;
    /**
     * Bytes putNull reserves for each column: zero for read-only attributes, otherwise the type's
     * data length.
     */
    private int[] fixedSizes = null;

    /**
     * Initial capacity estimate: each column's swap data length plus 4 more bytes.
     */
    private int totalSize = 0;

    public VersionRecord(JRelationMetaData metaData) throws DSException {
        this.metaData = metaData;
        this.columnCount = metaData.getColumnCount();
        this.headerSize = columnCount << 2;
        this.writePos = headerSize;
        this.columnTypes = new int[columnCount + 1];
        this.fixedSizes = new int[columnCount + 1];
        for (int i = 1; i <= columnCount; i++) {
            columnTypes[i] = metaData.getColumnType(i);
            JAttribute att = metaData.getAttribute(i);
            fixedSizes[i] = fixedSize(att.isReadOnly(), columnTypes[i]);
            totalSize += Types.swapDataLength(columnTypes[i]) + 4;
        }
        this.buffer = new byte[totalSize];
    }

    /**
     * Read-only attributes reserve nothing when null, so a null in such a column takes only its
     * type byte.
     */
    private int fixedSize(boolean isReadOnly, int type) {
        if (isReadOnly) {
            return 0;
        }
        return Types.dataLength(type);
    }

    /**
     * Returns the live internal array, not a copy; it may be longer than the record, so only the
     * first getRecordSize bytes count.
     */
    public byte[] getRecordData() {
        return buffer;
    }

    /**
     * Because writePos starts after the header, the size always includes the header bytes.
     */
    public int getRecordSize() {
        return writePos;
    }

    /**
     * Replaces the array with a fresh zeroed one of that size, dropping its contents while
     * writePos and columnsWritten stay as they are.
     */
    public void resetRecordSize(int size) {
        buffer = new byte[size];
    }

    /**
     * Also rewinds the write cursor through reset, so it belongs after writing and before reading.
     * To read back a row just written, pass getRecordSize.
     */
    public void setDataLength(int len) {
        dataEnd = len;
        reset();
    }

    /**
     * The array grows only when too small; bytes past buf.length keep earlier contents, and
     * dataEnd must still be set through setDataLength.
     */
    public void setRecord(byte[] buf) {
        if (buffer.length < buf.length) {
            buffer = new byte[buf.length];
        }
        System.arraycopy(buf, 0, buffer, 0, buf.length);
    }

    @Override
    public void putByte(byte x) {
        ensureCapacity(1);
        // Header slot gets the entry position, which writePos points at before the type byte is
        // written.
        writeHeader(columnsWritten++, writePos);
        writeTypeByte(-6);
        buffer[writePos++] = x;
    }

    public byte getByte(String columnName) throws DSException {
        return getByte(metaData.findColumn(columnName));
    }

    @Override
    public byte getByte(int columnIndex) {
        return readByte(-6, columnIndex);
    }

    private byte readByte(int dataType, int columnIndex) {
        checkType(dataType, columnIndex);
        int offset = getOffset(columnIndex);
        nullFlag = isNullAt(columnIndex);
        if (nullFlag) {
            return 0;
        }
        // Plus one skips the type byte.
        return buffer[offset + 1];
    }

    @Override
    public void putBoolean(boolean x) {
        ensureCapacity(1);
        writeHeader(columnsWritten++, writePos);
        writeTypeByte(-7);
        buffer[writePos++] = (byte) (x ? 1 : 0);
    }

    public boolean getBoolean(String columnName) throws DSException {
        return getBoolean(metaData.findColumn(columnName));
    }

    @Override
    public boolean getBoolean(int columnIndex) {
        // Any stored byte other than 1, including the 0 returned for null, reads as false.
        return readByte(-7, columnIndex) == 1;
    }

    @Override
    public void putShort(short x) {
        ensureCapacity(2);
        writeHeader(columnsWritten++, writePos);
        writeTypeByte(5);
        // Little-endian: 0x1234 is stored as 0x34 then 0x12.
        buffer[writePos++] = (byte) (x);
        buffer[writePos++] = (byte) (x >> 8);
    }

    public short getShort(String columnName) throws DSException {
        return getShort(metaData.findColumn(columnName));
    }

    @Override
    public short getShort(int columnIndex) {
        checkType(5, columnIndex);
        int offset = getOffset(columnIndex);
        nullFlag = isNullAt(columnIndex);
        if (nullFlag) {
            return 0;
        }
        // The high byte is left unmasked so its sign extends into the short, while the low byte is
        // masked to avoid smearing ones over the high bits.
        return (short) ((buffer[offset + 2] << 8) | (buffer[offset + 1] & 0xFF));
    }

    @Override
    public void putInt(int x) {
        ensureCapacity(4);
        writeHeader(columnsWritten++, writePos);
        writeTypeByte(4);
        buffer[writePos++] = (byte) (x);
        buffer[writePos++] = (byte) (x >> 8);
        buffer[writePos++] = (byte) (x >> 16);
        buffer[writePos++] = (byte) (x >> 24);
    }

    public int getInt(String columnName) throws DSException {
        return getInt(metaData.findColumn(columnName));
    }

    @Override
    public int getInt(int columnIndex) {
        checkType(4, columnIndex);
        int offset = getOffset(columnIndex);
        nullFlag = isNullAt(columnIndex);
        if (nullFlag) {
            return 0;
        }
        // Same scheme as getShort over four bytes: bytes 0x78 0x56 0x34 0x12 after the type byte
        // give 0x12345678.
        return ((buffer[offset + 4]) << 24) |
               ((buffer[offset + 3] & 0xff) << 16) |
               ((buffer[offset + 2] & 0xff) << 8) |
               ((buffer[offset + 1] & 0xff));
    }

    @Override
    public void putFloat(float x) {
        ensureCapacity(4);
        writeHeader(columnsWritten++, writePos);
        writeTypeByte(6);
        // floatToIntBits maps every NaN to one canonical bit pattern, unlike the raw variant used
        // for doubles.
        int y = Float.floatToIntBits(x);
        buffer[writePos++] = (byte) (y);
        buffer[writePos++] = (byte) (y >> 8);
        buffer[writePos++] = (byte) (y >> 16);
        buffer[writePos++] = (byte) (y >> 24);
    }

    public float getFloat(String columnName) throws DSException {
        return getFloat(metaData.findColumn(columnName));
    }

    @Override
    public float getFloat(int columnIndex) {
        checkType(6, columnIndex);
        nullFlag = isNullAt(columnIndex);
        if (nullFlag) {
            return 0;
        }
        int offset = getOffset(columnIndex);
        return Float.intBitsToFloat(((buffer[offset + 4]) << 24) |
                                    ((buffer[offset + 3] & 0xff) << 16) |
                                    ((buffer[offset + 2] & 0xff) << 8) |
                                    ((buffer[offset + 1] & 0xff)));
    }

    @Override
    public void putLong(long x) {
        ensureCapacity(8);
        writeHeader(columnsWritten++, writePos);
        writeTypeByte(-5);
        buffer[writePos++] = (byte) (x);
        buffer[writePos++] = (byte) (x >> 8);
        buffer[writePos++] = (byte) (x >> 16);
        buffer[writePos++] = (byte) (x >> 24);
        buffer[writePos++] = (byte) (x >> 32);
        buffer[writePos++] = (byte) (x >> 40);
        buffer[writePos++] = (byte) (x >> 48);
        buffer[writePos++] = (byte) (x >> 56);
    }

    /**
     * Shared by double, date, time and timestamp, which differ only in the type byte written
     * before the eight value bytes.
     */
    private final void writeLong(long x, int dataType) {
        ensureCapacity(8);
        writeHeader(columnsWritten++, writePos);
        writeTypeByte(dataType);
        buffer[writePos++] = (byte) (x);
        buffer[writePos++] = (byte) (x >> 8);
        buffer[writePos++] = (byte) (x >> 16);
        buffer[writePos++] = (byte) (x >> 24);
        buffer[writePos++] = (byte) (x >> 32);
        buffer[writePos++] = (byte) (x >> 40);
        buffer[writePos++] = (byte) (x >> 48);
        buffer[writePos++] = (byte) (x >> 56);
    }

    public long getLong(String columnName) throws DSException {
        return getLong(metaData.findColumn(columnName));
    }

    @Override
    public long getLong(int columnIndex) {
        return readLong(-5, columnIndex);
    }

    private long readLong(int dataType, int columnIndex) {
        checkType(dataType, columnIndex);
        nullFlag = isNullAt(columnIndex);
        if (nullFlag) {
            return 0;
        }
        int offset = getOffset(columnIndex);
        // Only the top byte is cast without masking, so it alone supplies the sign of the result.
        return (((long) buffer[offset + 8] << 56) |
                ((buffer[offset + 7] & BYTE_MASK_LONG) << 48) |
                ((buffer[offset + 6] & BYTE_MASK_LONG) << 40) |
                ((buffer[offset + 5] & BYTE_MASK_LONG) << 32) |
                ((buffer[offset + 4] & BYTE_MASK_LONG) << 24) |
                ((buffer[offset + 3] & BYTE_MASK_LONG) << 16) |
                ((buffer[offset + 2] & BYTE_MASK_LONG) << 8) |
                ((buffer[offset + 1] & BYTE_MASK_LONG)));
    }

    @Override
    public void putDouble(double x) {
        // Raw bits keep any NaN payload unchanged, and the entry is tagged 8 rather than the -5 of
        // putLong.
        writeLong(Double.doubleToRawLongBits(x), 8);
    }

    public double getDouble(String columnName) throws DSException {
        return getDouble(metaData.findColumn(columnName));
    }

    @Override
    public double getDouble(int columnIndex) {
        return Double.longBitsToDouble(readLong(8, columnIndex));
    }

    @Override
    public void putBigDecimal(BigDecimal x) {
        byte[] bytes = x.unscaledValue().toByteArray();
        int len = bytes.length;
        // Four extra bytes hold the scale ahead of the two's-complement unscaled value.
        ensureCapacity(len + 4);
        writeHeader(columnsWritten++, writePos);
        writeTypeByte(3);
        int scale = x.scale();
        buffer[writePos++] = (byte) (scale);
        buffer[writePos++] = (byte) (scale >> 8);
        buffer[writePos++] = (byte) (scale >> 16);
        buffer[writePos++] = (byte) (scale >> 24);
        for (int i = 0; i < len; i++) {
            buffer[writePos++] = (bytes[i]);
        }
    }

    public BigDecimal getBigDecimal(String columnName) throws DSException {
        return getBigDecimal(metaData.findColumn(columnName));
    }


    @Override
    public BigDecimal getBigDecimal(int columnIndex) {
        checkType(3, columnIndex);
        nullFlag = isNullAt(columnIndex);
        if (nullFlag) {
            return null;
        }
        int offset = getOffset(columnIndex);
        int len = getLength(offset, columnIndex);
        // Reads the 4-byte scale that follows the type byte.
        int scale = ((buffer[offset + 4]) << 24) |
                    ((buffer[offset + 3] & 0xff) << 16) |
                    ((buffer[offset + 2] & 0xff) << 8) |
                    ((buffer[offset + 1] & 0xff));
        byte[] bytes = new byte[len - 4];//scale占用4位。
        // Starts at offset plus 5 to skip the type byte and the scale.
        for (int i = 0, j = offset + 5; i < bytes.length; i++, j++) {
            bytes[i] = buffer[j];
        }
        // Example: 12.34 is stored as scale 2 and unscaled 1234, bytes 0x04 0xD2; getLength gives
        // 6, leaving 2 value bytes that rebuild 12.34.
        return new BigDecimal(new BigInteger(bytes), scale);
    }


    @Override
    public void putDate(Date data) {
        // Stored as the date's getTime long under type 91; getDate rebuilds it from the same long.
        writeLong(data.getTime(), 91);
    }

    public void putDate(long x) {
        writeLong(x, 91);
    }

    public Date getDate(String columnName) throws DSException {
        return getDate(metaData.findColumn(columnName));
    }

    @Override
    public Date getDate(int columnIndex) {
        // A null column still yields a date built from 0, not null, so callers must use wasNull.
        return new MirevoDate(readLong(91, columnIndex));
    }


    @Override
    public void putTimeStamp(Timestamp data) {
        writeLong(data.getTime(), 93);
    }

    public void putTimeStamp(long x) {
        writeLong(x, 93);
    }

    public Timestamp getTimeStamp(String columnName) throws DSException {
        return getTimeStamp(metaData.findColumn(columnName));
    }

    @Override
    public Timestamp getTimeStamp(int columnIndex) {
        return new MirevoTimeStamp(readLong(93, columnIndex));
    }

    @Override
    public void putTime(Time data) {
        writeLong(data.getTime(), 92);
    }

    public void putTime(long x) {
        writeLong(x, 92);
    }

    public Time getTime(String columnName) throws DSException {
        return getTime(metaData.findColumn(columnName));
    }

    @Override
    public Time getTime(int columnIndex) {
        return new MirevoTime(readLong(92, columnIndex));
    }

    @Override
    public void putString(String x) {
        byte[] buf = null;
        if (x != null) {
            try {
                buf = x.getBytes("utf-8");
            } catch (UnsupportedEncodingException ex) {
                // utf-8总是支持的
                ex.printStackTrace();
            }
        }
        // A null string becomes a zero-length entry, so it reads back as an empty string and
        // wasNull reports false.
        writeBytes(buf, 12);
    }

    public String getString(String columnName) throws DSException {
        return getString(metaData.findColumn(columnName));
    }

    @Override
    public String getString(int columnIndex) {
        byte[] buf = readBytes(12, columnIndex);
        try {
            // The default charset is used only if UTF-8 decoding raises the exception.
            return buf == null ? null : new String(buf, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace(); // utf-8总是支持的
        }
        return buf == null ? null : new String(buf);
    }

    @Override
    public void putBlob(Blob x) throws DSException {
        if (x == null) {
            // Null is recorded as a null entry with type byte -2, reserving the column's fixed
            // size.
            putNull(-2);
            return;
        }
        // The whole content is written as a plain byte entry with type byte -2.
        putBytes(x.getBytes(1L, (int) x.length()));
    }

    public Blob getBlob(String columnName) throws DSException {
        return getBlob(metaData.findColumn(columnName));
    }

    @Override
    public Blob getBlob(int columnIndex) throws DSException {
        // The check is against the metadata type 2004, not the stored type byte.
        checkType(2004, columnIndex);
        nullFlag = isNullAt(columnIndex);
        if (nullFlag) {
            return null;
        }
        byte[] bytes = readBlob(columnIndex);
        return new MirevoBlobBaseBytes(bytes);
    }

    private byte[] readBlob(int columnIndex) {
        int offset = getOffset(columnIndex);
        int dataLen = getLength(offset, columnIndex);
        if (dataLen < 0) {
            getLength(offset, columnIndex);
        }
        nullFlag = isNullAt(columnIndex);
        if (nullFlag) {
            return null;
        }
        // Copies the payload starting just past the type byte.
        byte[] data = new byte[dataLen];
        System.arraycopy(buffer, offset + 1, data, 0, dataLen);
        return data;
    }


    @Override
    public void putClob(Clob x) throws DSException {
        if (x == null) {
            // Null is recorded as a null entry carrying type byte 12.
            putNull(12);
            return;
        }
        // The full text goes through putString, so it is stored as UTF-8 and null text becomes
        // empty.
        putString(x.getSubString(1L, (int) x.length()));
    }

    public Clob getClob(String columnName) throws DSException {
        return getClob(metaData.findColumn(columnName));
    }

    @Override
    public Clob getClob(int columnIndex) throws DSException {
        checkType(2005, columnIndex);
        nullFlag = isNullAt(columnIndex);
        if (nullFlag) {
            return null;
        }
        String text = readClob(columnIndex);
        return new MirevoClobBaseString(text);
    }

    private String readClob(int columnIndex) {
        // readBytes repeats the 2005 type check and the null test before copying.
        byte[] buf = readBytes(2005, columnIndex);
        try {
            return buf == null ? null : new String(buf, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace(); // utf-8总是支持的
        }
        return buf == null ? null : new String(buf);
    }

    @Override
    public void putBytes(byte[] x) {
        if (x == null) {
            // Null input is stored as an empty entry, not as a null column.
            x = new byte[0];
        }
        ensureCapacity(x.length);
        writeHeader(columnsWritten++, writePos);
        writeTypeByte(-2);
        for (int i = 0; i < x.length; i++) {
            buffer[writePos++] = x[i];
        }
    }

    /**
     * Shared by putString and putArray, which supply their own type byte.
     */
    private void writeBytes(byte[] x, int type) {
        if (x == null) {
            x = new byte[0];
        }
        ensureCapacity(x.length);
        writeHeader(columnsWritten++, writePos);
        writeTypeByte(type);
        for (int i = 0; i < x.length; i++) {
            buffer[writePos++] = x[i];
        }
    }

    public byte[] getBytes(String columnName) throws DSException {
        return getBytes(metaData.findColumn(columnName));
    }

    @Override
    public byte[] getBytes(int columnIndex) {
        return readBytes(-2, columnIndex);
    }

    private byte[] readBytes(int dataType, int columnIndex) {
        checkType(dataType, columnIndex);
        nullFlag = isNullAt(columnIndex);
        if (nullFlag) {
            return null;
        }
        int offset = getOffset(columnIndex);
        // Payload length is the distance to the next entry, or to dataEnd for the last column,
        // minus the type byte.
        int datalength = getLength(offset, columnIndex);
        byte[] data = new byte[datalength];
        System.arraycopy(buffer, offset + 1, data, 0, datalength);
        return data;
    }

    @Override
    public JRelationMetaData getMetaData() {
        return metaData;
    }

    @Override
    public int putRecord() {
        // Rows are built only through the typed put methods, so this entry point always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Buffer contents stay in place; the next puts overwrite header slots and entries, and dataEnd
     * is not touched.
     */
    public void reset() {
        columnsWritten = 0;
        writePos = headerSize;
        nullFlag = false;
    }

    @Override
    public void init(int bufSize) {
        // Always throws; capacity comes from the constructor and ensureCapacity instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public void putNull(int sqlType) {
        // columnsWritten is still 0-based here, so plus one gives the 1-based index of the column
        // being written.
        ensureCapacity(fixedSizes[columnsWritten + 1]);
        // writePos is at least headerSize, so for any record with columns the negated value is
        // strictly negative and sets the sign bit isNullAt tests.
        writeHeader(columnsWritten++, -writePos);
        writeTypeByte(sqlType);
        // After the increment columnsWritten is the same column's 1-based index; the reserved
        // bytes are skipped, not written.
        writePos += fixedSizes[columnsWritten];
    }

    @Override
    public boolean wasNull() {
        // Only typed getters set this; isNull, the putters and getObject's own dispatch leave it
        // as the inner getter set it, and reset clears it.
        return nullFlag;
    }

    /**
     * Growth shrinks as records grow: 300 becomes 600, 800 becomes 1200, 2000 becomes 2400.
     */
    private int newCapacity(int capacity) {
        if (capacity <= 500) {
            return (int) (2.0F * capacity);
        } else if (capacity <= 1000) {
            return (int) (1.5F * capacity);
        } else {
            return (int) (1.2F * capacity);
        }
    }

    private void ensureCapacity(int size) {
        // The comparison uses less-or-equal, so afterwards the array holds at least size plus one
        // free byte, which is the type byte each put writes before its value. Example: length 20,
        // writePos 15, size 4 gives growth to 38.
        if (buffer.length <= writePos + size) {
            int abs = writePos + size;
            byte[] tmp = new byte[newCapacity(abs)];
            // The whole old array is copied, including bytes past writePos.
            System.arraycopy(buffer, 0, tmp, 0, buffer.length);
            buffer = tmp;
        }
    }

    private void writeHeader(int columnIndex, int value) {
        // Slot index is 0-based, so column 1 uses header bytes 0 to 3.
        int offset = columnIndex << 2;
        buffer[offset] = (byte) (value); //将当前位置，写入头部，前4位表示。
        buffer[offset + 1] = (byte) (value >> 8); //将当前位置，写入头部，前4位表示。
        buffer[offset + 2] = (byte) (value >> 16); //将当前位置，写入头部，前4位表示。
        buffer[offset + 3] = (byte) (value >> 24); //将当前位置，写入头部，前4位表示。
    }

    private int getOffset(int columnIndex) {
        if (columnIndex < 1 || columnIndex > columnCount) {
            throw new IllegalStateException("columnIndex " + columnIndex + " Out of range , current range is :" + columnCount);
        }
        int offset = (columnIndex - 1) << 2;
        // The absolute value removes the null marker so null and non-null entries both resolve to
        // their type byte position.
        return Math.abs((buffer[offset + 3] << 24) |
                        ((buffer[offset + 2] & 0xff) << 16) |
                        ((buffer[offset + 1] & 0xff) << 8) |
                        ((buffer[offset] & 0xff)));
    }

    private boolean isNullAt(int columnIndex) {
        if (columnIndex < 1 || columnIndex > columnCount) {
            throw new IllegalStateException("columnIndex " + columnIndex + " Out of range , current range is :" + columnCount);
        }
        int offset = (columnIndex - 1) << 2;
        // The top header byte carries the int's sign, so a negative byte means the column was
        // written by putNull.
        return buffer[offset + 3] < 0;
    }

    private void writeTypeByte(int columnType) {
        buffer[writePos++] = (byte) (columnType);
    }

    private int getLength(int offset, int columnIndex) {
        // Example: entry at 20 and next entry at 29 give 8 payload bytes; for the last column
        // dataEnd 40 and entry 30 give 9.
        if (columnIndex == columnCount) {
            return dataEnd - offset - 1;
        } else {
            return Math.abs(getOffset(columnIndex + 1)) - offset - 1;
        }
    }

    public int dataType(String columnName) throws DSException {
        return metaData.getColumnType(metaData.findColumn(columnName));
    }

    @Override
    public int dataType(int columnIndex) throws DSException {
        return metaData.getColumnType(columnIndex);
    }

    @Override
    public Object getObject(int columnIndex) throws DSException {
        // Dispatch uses the metadata type, so each branch's getter passes its own type check.
        int dataType = metaData.getColumnType(columnIndex);
        switch (dataType) {
            case -7: {
                // Primitive branches box the getter result, so a null column comes back as false
                // or zero rather than null.
                return new JBoolean(getBoolean(columnIndex)) ;
            }
            case -6: {
                return new Byte(getByte(columnIndex));
            }
            case 5: {
                return new Short(getShort(columnIndex));
            }
            case 4: {
                return new Integer(getInt(columnIndex));
            }
            case -5: {
                return new Long(getLong(columnIndex));
            }
            case 6: {
                return new Float(getFloat(columnIndex));
            }
            case 8: {
                return new Double(getDouble(columnIndex));
            }
            case 3: {
                return getBigDecimal(columnIndex);
            }
            case 91: {
                return getDate(columnIndex);
            }
            case 92: {
                return getTime(columnIndex);
            }
            case 93: {
                return getTimeStamp(columnIndex);
            }
            case 12: {
                return getString(columnIndex);
            }
            case -2: {
                return getBytes(columnIndex);
            }
            case 2004: {
                return getBlob(columnIndex);
            }
            case 2005: {
                return getClob(columnIndex);
            }
            case Integer.MAX_VALUE: {
                // Relation columns always read as null here.
                return getRelationData(columnIndex);
            }
            default: {
                // Any other metadata type is reported as a DSException with code 5859.
                throw new DSException(5859, new String[]{metaData.getClass().getName() +
                                                         " Unkonw dataType in getObject(). ColumnIndex: " + columnIndex + "; data type: " + dataType});
            }
        }
    }

    public Object getObject(String columnName) throws DSException {
        return getObject(metaData.findColumn(columnName));
    }

    @Override
    public boolean isNull(int columnIndex) {
        // Reads the header sign only and does not update wasNull.
        return isNullAt(columnIndex);
    }

    private void checkType(int dataType, int columnIndex) {
        if (columnIndex < 1 || columnIndex > columnCount) {
            throw new IllegalStateException("columnIndex " + columnIndex + " Out of range , current range is :" + columnCount);
        }
        // Reads are validated against the column's metadata type, not the type byte stored in the
        // entry.
        int preset = columnTypes[columnIndex];
        if (dataType != preset) {
            throw new IllegalStateException("violation data type. indicate " + Types.getDataTypeName(dataType) + ", but " + Types.getDataTypeName(preset));
        }
    }

    @Override
    public void close() throws DSException {
        // After this, put calls and typed getters hit a null array; getMetaData and wasNull still
        // answer.
        buffer = null;
        columnTypes = null;
    }

    @Override
    public void putArray(Array x) throws DSException {
        // ArrayTool turns the array into bytes, stored under type 2003; getArray reverses it with
        // bytes2Array.
        writeBytes(ArrayTool.array2Bytes(x), 2003);
    }

    @Override
    public Array getArray(int columnIndex) throws DSException {
        byte[] buf = readBytes(2003, columnIndex);
        // A null column gives null without calling bytes2Array.
        return (buf == null ? null : ArrayTool.bytes2Array(buf));
    }

    /**
     * Nested relation data is never stored in this record (pubRelationData refuses it), so a
     * relation column reads as null.
     */
    @Override
    public IRelationData getRelationData(int columnIndex) throws DSException {
        checkType(Integer.MAX_VALUE, columnIndex);
        return null;
    }

    @Override
    public void pubRelationData(IRelationData x) throws DSException {
        throw new UnsupportedOperationException();
    }

}
