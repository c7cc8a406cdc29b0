/*
 * Declares row-at-a-time read access: a caller takes a row id from an IRowID cursor, passes it to
 * init, then reads columns with the typed getters, as ResultSetAdapterRelationData does after each
 * cursor move. Record adds the write side.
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
 * One row of a relation data, read by 1-based column index once init has loaded a row id.
 * wasNull tells whether the last value read was null.
 */
public interface ITuple {

	/**
	 * The adapter calls this only when a move lands on a row, so between moves the getters keep
	 * reading the row last loaded.
	 */
	void init(int rowId) throws DSException;

	JRelationMetaData getMetaData() throws DSException;

	int dataType(int column) throws DSException;

	BigDecimal getBigDecimal(int column) throws DSException;

	boolean getBoolean(int column) throws DSException;

	byte getByte(int column) throws DSException;

	byte[] getBytes(int column) throws DSException;

	short getShort(int column) throws DSException;

	double getDouble(int column) throws DSException;

	float getFloat(int column) throws DSException;

	int getInt(int column) throws DSException;

	long getLong(int column) throws DSException;

	Object getObject(int column) throws DSException;

	Blob getBlob(int column) throws DSException;

	Clob getClob(int column) throws DSException;

	String getString(int column) throws DSException;

	Date getDate(int column) throws DSException;

	Time getTime(int column) throws DSException;

	Timestamp getTimeStamp(int column) throws DSException;

	/**
	 * Asks about a column directly, whereas wasNull only reports on the last getter call.
	 */
	boolean isNull(int column) throws DSException;

	boolean wasNull() throws DSException;

	/**
	 * Reads the kind of value that Record.pubRelationData writes into a column.
	 */
	IRelationData getRelationData(int column) throws DSException;

	Array getArray(int column) throws DSException;

	void close() throws DSException;
}
