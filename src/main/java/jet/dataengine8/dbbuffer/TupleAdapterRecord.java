/*
 * Lets code that reads tuples read a JRecord instead. Tuple columns count from 1 and record cells
 * from 0, so column n reads cell n - 1. Each value getter reads through cell(), which records
 * whether the value was null so that wasNull can report on the last read. Typed getters use the
 * cell's own value when its DbValue subtype matches, and otherwise parse the cell's text. The
 * metadata is built once from the cells' column descriptions and then kept. The record is
 * positioned and closed by its owner, so init and close do nothing.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * A record seen as a tuple: column i of the tuple is cell i - 1 of the record, and its fields
 * are the columns of the record's cells. Reading a value converts the cell to the type asked for.
 */
public class TupleAdapterRecord implements ITuple {
    private JRecord record;
    private JRelationMetaData metaData;
    /**
     * Set by every read that goes through cell(). isNull, dataType and getMetaData do not change
     * it.
     */
    private boolean lastWasNull = false;

    public TupleAdapterRecord(JRecord record) {
        this.record = record;
    }

    /**
     * The fields of the record, one attribute for each cell, named as its column.
     */
    public JRelationMetaData getMetaData() throws DSException {
        // Built on the first call and reused after that. The attributes follow the cells' order,
        // so attribute n describes tuple column n.
        if (metaData == null) {
            DbValue[] cells = record.getValueArray();
            DbColDesc[] cols = new DbColDesc[cells.length];
            for (int i = 0; i < cells.length; i++) {
                cols[i] = cells[i].getColDesc();
            }
            metaData = MetaDataTool.convert2RelationMetaData(cols);
        }
        return metaData;
    }

    /**
     * The record is positioned by its owner; the tuple always shows its current values.
     */
    public void init(int rowId) throws DSException {
    }

    /**
     * Column 1 reads cell 0. A missing cell and a cell whose isNull is true both count as null.
     */
    private DbValue cell(int column) {
        DbValue value = record.getCell(column - 1);
        lastWasNull = value == null || value.isNull();
        return value;
    }

    public int dataType(int column) throws DSException {
        return getMetaData().getColumnType(column);
    }

    public BigDecimal getBigDecimal(int column) throws DSException {
        DbValue value = cell(column);
        if (lastWasNull) {
            return null;
        }
        if (value instanceof DbDecimal) {
            return ((DbDecimal) value).get();
        }
        // A cell that is not a decimal is parsed from its trimmed text, so " 12.50 " gives 12.50.
        // Text that is not a number throws NumberFormatException.
        return new BigDecimal(value.toString().trim());
    }

    public boolean getBoolean(int column) throws DSException {
        DbValue value = cell(column);
        if (lastWasNull) {
            // A null value reads as false, as the primitive getters return defaults instead of
            // null.
            return false;
        }
        if (value instanceof DbBit) {
            return ((DbBit) value).get();
        }
        if (value instanceof DbNumber) {
            // A number counts as true when its int value is not zero: 2 gives true and 0 gives
            // false. Any other text is true only when it reads "true", in any case.
            return ((DbNumber) value).intValue() != 0;
        }
        return Boolean.valueOf(value.toString().trim()).booleanValue();
    }

    public byte getByte(int column) throws DSException {
        // Narrows the long, so 300 gives 44 and a null value gives 0.
        return (byte) getLong(column);
    }

    public byte[] getBytes(int column) throws DSException {
        DbValue value = cell(column);
        if (lastWasNull) {
            return null;
        }
        if (value instanceof DbBinary) {
            return ((DbBinary) value).get();
        }
        // Any cell that is not binary gives the bytes of its text in the platform's default
        // charset.
        return value.toString().getBytes();
    }

    public short getShort(int column) throws DSException {
        return (short) getLong(column);
    }

    public double getDouble(int column) throws DSException {
        DbValue value = cell(column);
        if (lastWasNull) {
            return 0;
        }
        if (value instanceof DbNumber) {
            return ((DbNumber) value).doubleValue();
        }
        // Cells that are not numbers must hold text that parses as a double.
        return Double.parseDouble(value.toString().trim());
    }

    public float getFloat(int column) throws DSException {
        // The cast can lose precision for large or finely fractional values.
        return (float) getDouble(column);
    }

    public int getInt(int column) throws DSException {
        return (int) getLong(column);
    }

    public long getLong(int column) throws DSException {
        DbValue value = cell(column);
        if (lastWasNull) {
            return 0;
        }
        if (value instanceof DbNumber) {
            return ((DbNumber) value).longValue();
        }
        if (value instanceof DbBit) {
            // A bit reads as 1 or 0. Other text must be a whole number: "7" gives 7, while "7.5"
            // throws NumberFormatException.
            return ((DbBit) value).get() ? 1 : 0;
        }
        return Long.parseLong(value.toString().trim());
    }

    /**
     * The cell itself, the record's own value of the column.
     */
    public Object getObject(int column) throws DSException {
        DbValue value = cell(column);
        // Returns the DbValue itself rather than a plain Java value converted from it.
        return lastWasNull ? null : value;
    }

    public Blob getBlob(int column) throws DSException {
        byte[] bytes = getBytes(column);
        return bytes == null ? null : new MirevoBlobBaseBytes(bytes);
    }

    public Clob getClob(int column) throws DSException {
        String text = getString(column);
        return text == null ? null : new MirevoClobBaseString(text);
    }

    public String getString(int column) throws DSException {
        DbValue value = cell(column);
        return lastWasNull ? null : value.toString();
    }

    public Date getDate(int column) throws DSException {
        DbValue value = cell(column);
        // Expects a DbDateTime cell. A cell of any other type throws ClassCastException.
        return lastWasNull ? null : new MirevoDate(((DbDateTime) value).get());
    }

    public Time getTime(int column) throws DSException {
        DbValue value = cell(column);
        return lastWasNull ? null : new MirevoTime(((DbDateTime) value).get());
    }

    public Timestamp getTimeStamp(int column) throws DSException {
        DbValue value = cell(column);
        if (lastWasNull) {
            return null;
        }
        MirevoTimeStamp stamp = new MirevoTimeStamp(((DbDateTime) value).get());
        // Only a DbTimestamp carries nanoseconds to copy.
        if (value instanceof DbTimestamp) {
            stamp.setNanos(((DbTimestamp) value).getNanos());
        }
        return stamp;
    }

    public boolean isNull(int column) throws DSException {
        // Reads the cell directly, so the value wasNull reports is left as it was.
        DbValue value = record.getCell(column - 1);
        return value == null || value.isNull();
    }

    public boolean wasNull() throws DSException {
        return lastWasNull;
    }

    /**
     * A record holds no nested relation; a column of one reads as none.
     */
    public IRelationData getRelationData(int column) throws DSException {
        // Called only so that wasNull reflects this column.
        cell(column);
        return null;
    }

    public Array getArray(int column) throws DSException {
        DbValue value = cell(column);
        // The array keeps the cell's own SQL type as its element type.
        return lastWasNull ? null : new MirevoArrayBaseObject(value.getSqlType(), ((DbArray) value).get());
    }

    /**
     * The record stays with its owner, who closes it.
     */
    public void close() throws DSException {
    }
}
