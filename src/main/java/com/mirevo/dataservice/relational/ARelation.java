/*
 * Moves over a relation data with a row id cursor and answers column reads from a single tuple
 * that the relation data creates for it at construction. Each cursor move goes through load, which
 * calls tuple.init with the current row id only when the move succeeded and the cursor stands on
 * an available row. A failed move leaves the tuple holding the previous row. A named read looks
 * its name up with findColumn and then calls the indexed read, which in turn calls the tuple.
 * close hands the tuple back, so it must come after the last read.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Calendar;

import jet.dataengine.api.DSException;

/**
 * A cursor over a relation data, read like a JDBC result set: the row id cursor moves, and each
 * move loads the current row into one tuple of the data. Columns are 1-based or named.
 */
public abstract class ARelation implements JRelation, JRelationAccessor {

	private final String name;

	protected final IRelationData relationData;

	protected final IRowID rowID;

	protected ITuple tuple;

	protected ARelation(String name, IRelationData relationData) throws DSException {
		this.name = name;
		this.relationData = relationData;
		// The cursor and the tuple come from the relation data and are kept for the life of this
		// relation; only the tuple is handed back, in close.
		this.rowID = relationData.createRowID();
		this.tuple = relationData.createTuple();
	}

	public String getName() {
		return name;
	}

	public IRelationData getRelationData() {
		return relationData;
	}

	public JRelationMetaData getMetaData() throws DSException {
		return relationData.getMetaData();
	}

	public int getType() throws DSException {
		return relationData.getType();
	}

	/**
	 * @return the 1-based index of the named column
	 * @throws DSException when the relation has no such column
	 */
	public int findColumn(String columnName) throws DSException {
		int column = getMetaData().findColumn(columnName);
		// The metadata returns an index below 1 when the name is unknown. Raising the exception
		// here keeps a bad name from reaching the tuple as column 0 or a negative column.
		if (column < 1) {
			throw new DSException("column " + columnName + " not found in " + name);
		}
		return column;
	}

	/**
	 * Loads the row at the cursor into the tuple, when the cursor stands on one.
	 */
	protected boolean load(boolean moved) throws DSException {
		// Loading needs both a successful move and an available current row id. Otherwise the
		// tuple is left as it was and false is returned, as a JDBC move past the end would return.
		if (moved && rowID.currentRowIDIsAvailable()) {
			tuple.init(rowID.getCurrentRowID());
			return true;
		}
		return false;
	}

	public boolean next() throws DSException {
		return load(rowID.next());
	}

	public boolean previous() throws DSException {
		return load(rowID.previous());
	}

	public boolean first() throws DSException {
		return load(rowID.first());
	}

	public boolean last() throws DSException {
		return load(rowID.last());
	}

	public boolean relative(int rows) throws DSException {
		return load(rowID.relative(rows));
	}

	public boolean absolute(int row) throws DSException {
		// The position is set directly and counted as a move, so the result depends only on
		// whether a row is available at that position.
		rowID.setPosition(row);
		return load(true);
	}

	public void beforeFirst() throws DSException {
		// Nothing is loaded here, so the tuple keeps the last loaded row until next or first moves
		// onto a row.
		rowID.beforeFirst();
	}

	public void afterLast() throws DSException {
		rowID.afterLast();
	}

	public boolean isFirst() throws DSException {
		return rowID.isFirst();
	}

	public boolean isLast() throws DSException {
		return rowID.isLast();
	}

	public boolean isBeforeFirst() throws DSException {
		return rowID.isBeforeFirst();
	}

	public boolean isAfterLast() throws DSException {
		return rowID.isAfterLast();
	}

	public void setPosition(long position) throws DSException {
		rowID.setPosition(position);
		// The result of load is discarded, so a caller learns whether a row is there only through
		// the cursor queries.
		load(true);
	}

	public long getPosition() throws DSException {
		return rowID.getPosition();
	}

	public int size() throws DSException {
		return rowID.size();
	}

	public int getCurrentRowID() throws DSException {
		return rowID.getCurrentRowID();
	}

	public boolean wasNull() throws DSException {
		// The answer reflects the last read made through the tuple, whichever column or accessor
		// made it.
		return tuple.wasNull();
	}

	public boolean isNull(int column) throws DSException {
		return tuple.isNull(column);
	}

	public BigDecimal getBigDecimal(int column) throws DSException {
		return tuple.getBigDecimal(column);
	}

	public BigDecimal getBigDecimal(String columnName) throws DSException {
		// Each named read looks the column up again. A caller reading many rows can call
		// findColumn once and use the indexed form.
		return getBigDecimal(findColumn(columnName));
	}

	public boolean getBoolean(int column) throws DSException {
		return tuple.getBoolean(column);
	}

	public boolean getBoolean(String columnName) throws DSException {
		return getBoolean(findColumn(columnName));
	}

	public byte getByte(int column) throws DSException {
		return tuple.getByte(column);
	}

	public byte getByte(String columnName) throws DSException {
		return getByte(findColumn(columnName));
	}

	public byte[] getBytes(int column) throws DSException {
		return tuple.getBytes(column);
	}

	public byte[] getBytes(String columnName) throws DSException {
		return getBytes(findColumn(columnName));
	}

	public short getShort(int column) throws DSException {
		return tuple.getShort(column);
	}

	public short getShort(String columnName) throws DSException {
		return getShort(findColumn(columnName));
	}

	public int getInt(int column) throws DSException {
		return tuple.getInt(column);
	}

	public int getInt(String columnName) throws DSException {
		return getInt(findColumn(columnName));
	}

	public long getLong(int column) throws DSException {
		return tuple.getLong(column);
	}

	public long getLong(String columnName) throws DSException {
		return getLong(findColumn(columnName));
	}

	public float getFloat(int column) throws DSException {
		return tuple.getFloat(column);
	}

	public float getFloat(String columnName) throws DSException {
		return getFloat(findColumn(columnName));
	}

	public double getDouble(int column) throws DSException {
		return tuple.getDouble(column);
	}

	public double getDouble(String columnName) throws DSException {
		return getDouble(findColumn(columnName));
	}

	public String getString(int column) throws DSException {
		return tuple.getString(column);
	}

	public String getString(String columnName) throws DSException {
		return getString(findColumn(columnName));
	}

	public Date getDate(int column) throws DSException {
		return tuple.getDate(column);
	}

	public Date getDate(String columnName) throws DSException {
		return getDate(findColumn(columnName));
	}

	public Time getTime(int column) throws DSException {
		return tuple.getTime(column);
	}

	public Time getTime(String columnName) throws DSException {
		return getTime(findColumn(columnName));
	}

	public Blob getBlob(int column) throws DSException {
		return tuple.getBlob(column);
	}

	public Blob getBlob(String columnName) throws DSException {
		return getBlob(findColumn(columnName));
	}

	public Clob getClob(int column) throws DSException {
		return tuple.getClob(column);
	}

	public Clob getClob(String columnName) throws DSException {
		return getClob(findColumn(columnName));
	}

	public Object getObject(int column) throws DSException {
		return tuple.getObject(column);
	}

	public Object getObject(String columnName) throws DSException {
		return getObject(findColumn(columnName));
	}

	public Array getArray(int column) throws DSException {
		return tuple.getArray(column);
	}

	public Array getArray(String columnName) throws DSException {
		return getArray(findColumn(columnName));
	}

	public Timestamp getTimestamp(int column) throws DSException {
		return tuple.getTimeStamp(column);
	}

	public Timestamp getTimestamp(String columnName) throws DSException {
		return getTimestamp(findColumn(columnName));
	}

	/**
	 * The time of the column; the calendar is not needed, since a stored time carries its zone.
	 */
	public Time getTime(int column, Calendar calendar) throws DSException {
		return getTime(column);
	}

	public Time getTime(String columnName, Calendar calendar) throws DSException {
		return getTime(findColumn(columnName));
	}

	public InputStream getBinaryStream(int column) throws DSException {
		byte[] bytes = tuple.getBytes(column);
		// A null column gives a null stream, not an empty one.
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}

	public InputStream getBinaryStream(String columnName) throws DSException {
		return getBinaryStream(findColumn(columnName));
	}

	public IRelationData getRelationData(int column) throws DSException {
		return tuple.getRelationData(column);
	}

	public IRelationData getRelationData(String columnName) throws DSException {
		return getRelationData(findColumn(columnName));
	}

	/**
	 * Hands the tuple back to the relation data.
	 */
	public void close() throws DSException {
		if (tuple != null) {
			// Setting the field to null makes a second close do nothing, so the tuple is removed
			// from the relation data only once.
			relationData.removeTuple(tuple);
			tuple = null;
		}
	}
}
