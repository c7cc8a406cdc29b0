/*
 * Holds one row as an array of boxed values, sized to the metadata's column count. Put calls fill
 * the slots in order through a write cursor, and get calls read them back by 1-based column,
 * converting numbers on the way. Every getter except isNull goes through value(), which records
 * whether the value read was null, so wasNull() answers as a JDBC result set does. refresh(), init
 * and close all empty the slots and rewind the cursor, so after any of them the row must be filled
 * again.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * A tuple that is filled by appending its values in column order (put...), and read like any
 * other tuple. refresh() empties it for the next row. Column indexes start at 1.
 */
public abstract class AAdditionTuple implements ITuple {

	protected final JRelationMetaData metaData;
	protected final Object[] values;
	/**
	 * This is the index of the next slot to fill, counting from 0. A put past the last column
	 * throws ArrayIndexOutOfBoundsException, so a row takes at most one put per column.
	 */
	private int position = 0;
	/**
	 * Each read through value() sets this field, and isNull leaves it unchanged.
	 */
	private boolean lastNull = false;

	protected AAdditionTuple(JRelationMetaData metaData) throws DSException {
		this.metaData = metaData;
		this.values = new Object[metaData.getColumnCount()];
	}

	/**
	 * Empties the tuple; the next put fills column 1.
	 */
	public void refresh() {
		// Clearing the slots makes any column left unfilled in the next row read as null instead
		// of keeping the previous row's value.
		java.util.Arrays.fill(values, null);
		position = 0;
	}

	private void put(Object value) {
		values[position++] = value;
	}

	/**
	 * Appends a null value; the SQL type is that of the column.
	 */
	public void putNull(int sqlType) {
		// The SQL type is not stored: the value reads back as null, and dataType still reports the
		// type from the metadata.
		put(null);
	}

	public void putInt(int value) {
		put(Integer.valueOf(value));
	}

	public void putShort(short value) {
		put(Short.valueOf(value));
	}

	public void putByte(byte value) {
		put(Byte.valueOf(value));
	}

	public void putLong(long value) {
		put(Long.valueOf(value));
	}

	public void putDouble(double value) {
		put(Double.valueOf(value));
	}

	public void putFloat(float value) {
		put(Float.valueOf(value));
	}

	public void putBoolean(boolean value) {
		put(Boolean.valueOf(value));
	}

	public void putString(String value) {
		put(value);
	}

	public void putBigDecimal(BigDecimal value) {
		put(value);
	}

	public void putBytes(byte[] value) {
		put(value);
	}

	public void putDate(Date value) {
		put(value);
	}

	public void putTime(Time value) {
		put(value);
	}

	public void putTimeStamp(Timestamp value) {
		put(value);
	}

	public void putBlob(Blob value) {
		put(value);
	}

	public void putClob(Clob value) {
		put(value);
	}

	public void putArray(Array value) {
		put(value);
	}

	private Object value(int column) {
		Object value = values[column - 1];
		lastNull = value == null;
		return value;
	}

	/**
	 * Converts a stored value to a number: true becomes 1, false becomes 0, and a string is parsed
	 * after trimming, so " 12.5 " gives 12.5. Null becomes 0, so the primitive getters return zero
	 * for a null column while wasNull is set. Any other type that is not a number throws
	 * ClassCastException, and a string that cannot be parsed throws NumberFormatException.
	 */
	private Number number(int column) {
		Object value = value(column);
		if (value instanceof Boolean) {
			return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
		}
		if (value instanceof String) {
			return new BigDecimal(((String) value).trim());
		}
		return value == null ? Integer.valueOf(0) : (Number) value;
	}

	/**
	 * The row id is not used here: initializing only empties the tuple, and the values come from
	 * the put calls that follow.
	 */
	public void init(int rowId) throws DSException {
		refresh();
	}

	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	public int dataType(int column) throws DSException {
		return metaData.getColumnType(column);
	}

	public BigDecimal getBigDecimal(int column) throws DSException {
		Object value = value(column);
		if (value == null || value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		// Other values go through their text, so Integer 7 gives 7, Double 0.1 gives 0.1 and true
		// gives 1.
		return new BigDecimal(number(column).toString());
	}

	public boolean getBoolean(int column) throws DSException {
		Object value = value(column);
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		// Any number other than zero counts as true, so 2 and -0.5 give true while 0, a null
		// column and "0" give false.
		return number(column).doubleValue() != 0;
	}

	public byte getByte(int column) throws DSException {
		return number(column).byteValue();
	}

	public byte[] getBytes(int column) throws DSException {
		return (byte[]) value(column);
	}

	public short getShort(int column) throws DSException {
		return number(column).shortValue();
	}

	public double getDouble(int column) throws DSException {
		return number(column).doubleValue();
	}

	public float getFloat(int column) throws DSException {
		return number(column).floatValue();
	}

	public int getInt(int column) throws DSException {
		return number(column).intValue();
	}

	public long getLong(int column) throws DSException {
		return number(column).longValue();
	}

	public Object getObject(int column) throws DSException {
		return value(column);
	}

	public Blob getBlob(int column) throws DSException {
		return (Blob) value(column);
	}

	public Clob getClob(int column) throws DSException {
		return (Clob) value(column);
	}

	public String getString(int column) throws DSException {
		Object value = value(column);
		return value == null ? null : value.toString();
	}

	public Date getDate(int column) throws DSException {
		return (Date) value(column);
	}

	public Time getTime(int column) throws DSException {
		return (Time) value(column);
	}

	public Timestamp getTimeStamp(int column) throws DSException {
		return (Timestamp) value(column);
	}

	public boolean isNull(int column) throws DSException {
		// This reads the slot directly, so unlike the getters it leaves the answer of wasNull
		// unchanged.
		return values[column - 1] == null;
	}

	public boolean wasNull() throws DSException {
		return lastNull;
	}

	public IRelationData getRelationData(int column) throws DSException {
		return (IRelationData) value(column);
	}

	public Array getArray(int column) throws DSException {
		return (Array) value(column);
	}

	public void close() throws DSException {
		refresh();
	}
}
