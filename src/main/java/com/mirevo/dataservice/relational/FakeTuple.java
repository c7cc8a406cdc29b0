/*
 * Serves computed column values for the row set by init, without any stored data. Each getter
 * first checks the requested type against the column's declared type with checkType. It then
 * derives a value from rowId times the multiplier of the column's descriptor. Descriptors are
 * indexed iColumn - 1, so column numbers start at 1. Date and time values subtract a per-column
 * step scaled by rowId from the shared baseTime. isNull and wasNull always report false, so
 * callers such as ComparableRecord never meet nulls here.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Random;

import jet.dataengine.api.DSException;

class FakeTuple implements ITuple {
	private final FakeRelationData.FakeColumn[] columns;

	private final long baseTime;

	Random r = new Random();
	private int rowId;

	private final JRelationMetaData metaData;

	public FakeTuple(long baseTime, JRelationMetaData metaData, FakeRelationData.FakeColumn[] columns) {
		super();
		this.baseTime = baseTime;
		this.metaData = metaData;
		this.columns = columns;
	}

	/**
	 * init only stores the row number and every getter reads it later, so it must run before
	 * values are fetched for a new row.
	 */
	public void init(int rowId) throws DSException {
		this.rowId = rowId;
	}

	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	public int dataType(int iColumn) throws DSException {
		return metaData.getColumnType(iColumn);
	}

	public BigDecimal getBigDecimal(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), 3);
		// Example for rowId 10 and multiplier 37: the product is 370. That gives 170 here and in
		// getInt, 70 in getLong and getShort, and 370 in getDouble and getFloat. getBoolean
		// returns false because 370 % 7 is 6.
		return new BigDecimal(((rowId * columns[iColumn - 1].multiplier) % 200));
	}

	public boolean getBoolean(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), -7);
		return ((rowId * columns[iColumn - 1].multiplier) % 7) == 0;
	}

	public byte getByte(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), -6);
		// The cast wraps the product, so 370 becomes 114.
		return (byte) (rowId * columns[iColumn - 1].multiplier);
	}

	public byte[] getBytes(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), -2);
		int val = rowId * columns[iColumn - 1].multiplier;
		// Products above 100 are reduced mod 100, and the array length equals the value. So 370
		// becomes 70 bytes each holding 70, while exactly 100 stays 100.
		if(val > 100) {
			val = val % 100;
		}
		byte[] result = new byte[val];
		Arrays.fill(result, (byte) val);
		return result;
	}

	public short getShort(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), 5);
		return (short) ((rowId * columns[iColumn - 1].multiplier) % 300);
	}

	public double getDouble(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), 8);
		return ((rowId * columns[iColumn - 1].multiplier) % 700);
	}

	public float getFloat(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), 6);
		return ((rowId * columns[iColumn - 1].multiplier) % 600);
	}

	public int getInt(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), 4);
		return ((rowId * columns[iColumn - 1].multiplier) % 200);
	}

	public long getLong(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), -5);
		return ((rowId * columns[iColumn - 1].multiplier) % 300);
	}

	public Object getObject(int iColumn) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Blob getBlob(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), 2004);
		int val = rowId * columns[iColumn - 1].multiplier;
		if(val > 100) {
			val = val % 100;
		}
		byte[] result = new byte[val];
		Arrays.fill(result, (byte) val);
		return new MirevoBlobBaseBytes(result);
	}

	public Clob getClob(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), 2005);
		// Returns the same text as getString, wrapped in a clob.
		return new MirevoClobBaseString(attr.getAttributeName()+(rowId % columns[iColumn - 1].multiplier));
	}

	public String getString(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), 12);
		// The text is the attribute name followed by rowId modulo the multiplier. rowId 10 appends
		// 10 with multiplier 37, and 2 with multiplier 4.
		return attr.getAttributeName()+(rowId % columns[iColumn - 1].multiplier);
	}

	public Date getDate(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), 91);
		return new MirevoDate((baseTime - (columns[iColumn - 1].multiplier * 30000000) * rowId));
	}

	public Time getTime(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), 92);
		return new MirevoTime((baseTime - (columns[iColumn - 1].multiplier * 40000000) * rowId));
	}

	public Timestamp getTimeStamp(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), 93);
		return new MirevoTimeStamp((baseTime - (columns[iColumn - 1].multiplier * 50000000) * rowId));
	}

	public boolean isNull(int iColumn) throws DSException {
		return false;
	}

	public boolean wasNull() throws DSException {
		return false;
	}

	public IRelationData getRelationData(int iColumn) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Array getArray(int iColumn) throws DSException {
		JAttribute attr = metaData.getAttribute(iColumn);
		checkType(attr.getDataType(), 2003);
		// The array content does not depend on the row: it is always 0 through 4.
		int[] result = new int[5];
		for(int i =0; i < result.length; i++) {
			result[i] = i;
		}
		return new MirevoArrayBaseObject(4, result);
	}

	public void close() throws DSException {

	}

	// SQL type codes; allows the widening conversions byte->short->int->long and float->double
	private void checkType(int expectedType, int actualType) {
		// expectedType receives the column's declared type and actualType the type of the getter
		// called. Besides an exact match, a short getter accepts a -6 column, an int getter a -6
		// or 5 column, a long getter a -6, 5 or 4 column, and a double getter a 6 column. Example:
		// getLong on a column declared 4 passes, while getInt on a column declared -5 throws a
		// RuntimeException naming both types.
		if (expectedType == actualType) {
			return;
		}
		if (actualType == 5
				&& expectedType == -6) {
			return;
		}
		if (actualType == 4
				&& (expectedType == -6
						|| expectedType == 5)) {
			return;
		}
		if (actualType == -5
				&& (expectedType == -6
						|| expectedType == 5
						|| expectedType == 4)) {
			return;
		}
		if (actualType == 8
				&& expectedType == 6) {
			return;
		}
		throw new RuntimeException("cannot convert "
				+ Types.getDataTypeName(expectedType)
				+ " type to "
				+ Types.getDataTypeName(actualType)
				+ " type");
	}
}
