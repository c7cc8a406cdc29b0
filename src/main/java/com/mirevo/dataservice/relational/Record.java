package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * A tuple that is also written: the put methods fill one row column by column, in column order,
 * and putRecord stores it and returns its row handle, which init loads back.
 */
public abstract class Record implements ITuple {

	/**
	 * Each put writes the next column of the current row, so the order of calls must follow the
	 * column order.
	 */
	public abstract void putByte(byte value) throws DSException;

	public abstract void putBoolean(boolean value) throws DSException;

	public abstract void putShort(short value) throws DSException;

	public abstract void putInt(int value) throws DSException;

	public abstract void putFloat(float value) throws DSException;

	public abstract void putLong(long value) throws DSException;

	public abstract void putDouble(double value) throws DSException;

	public abstract void putBigDecimal(BigDecimal value) throws DSException;

	public abstract void putDate(Date value) throws DSException;

	public abstract void putTime(Time value) throws DSException;

	public abstract void putTimeStamp(Timestamp value) throws DSException;

	public abstract void putString(String value) throws DSException;

	public abstract void putBlob(Blob value) throws DSException;

	public abstract void putClob(Clob value) throws DSException;

	public abstract void putBytes(byte[] value) throws DSException;

	public abstract void putArray(Array value) throws DSException;

	/**
	 * Writes a null for the current column, of the given java.sql.Types code.
	 */
	public abstract void putNull(int sqlType) throws DSException;

	/**
	 * Writes a nested relation data as the value of the current column.
	 */
	public abstract void pubRelationData(IRelationData relation) throws DSException;

	/**
	 * Stores the row written so far and starts a new one.
	 *
	 * @return the handle of the stored row
	 */
	public abstract int putRecord() throws DSException;
}
