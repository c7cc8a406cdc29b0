/*
 * Presents one relation data through the JDBC ResultSet interface so that result-set consumers can
 * read it. The constructor takes a row cursor and a tuple from the relation data; each successful
 * move loads the cursor's current row id into the tuple. Every column getter reads that tuple,
 * converting the engine's date, time, timestamp, blob and clob values into java.sql ones. Closing
 * only sets a flag that next and the index-based reads check. Every write method fails as read
 * only, several JDBC features report not supported, and metadata comes from a nested wrapper over
 * the relation metadata.
 */
package com.mirevo.dataservice.relational;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/**
 * Relation data read as a JDBC result set: a scrollable, read-only cursor over its rows, in
 * the order of its row ids. Columns are numbered from 1 as JDBC wants, the relation data's
 * from 0; the column types are the JDBC types of the attributes' data types.
 */
public class ResultSetAdapterRelationData implements ResultSet {
	/**
	 * Source of the metadata and the cursor name, and of the cursor and tuple below, both of which
	 * are created once in the constructor.
	 */
	private final IRelationData relationData;
	/**
	 * Cursor whose current row id is loaded into the tuple after each successful move.
	 */
	private final IRowID rows;
	/**
	 * A single tuple reused for every row; the getters always read the row last passed to init.
	 */
	private final ITuple tuple;
	/**
	 * Set by close and checked by checkOpen; nothing resets it.
	 */
	private boolean closed = false;
	/**
	 * Local copies of the fetch hints, updated only after the cursor has accepted them.
	 */
	private int fetchDirection = FETCH_FORWARD;
	private int fetchSize = 0;

	/**
	 * A DSException while creating the cursor or the tuple is rethrown as an unchecked
	 * IllegalStateException that keeps the cause, so the constructor declares no checked
	 * exception.
	 */
	public ResultSetAdapterRelationData(IRelationData relationData) {
		this.relationData = relationData;
		try {
			this.rows = relationData.createRowID();
			this.tuple = relationData.createTuple();
			// Starts before the first row so that the first call to next lands on row 1, as a
			// newly opened JDBC result set does.
			rows.beforeFirst();
		} catch (DSException e) {
			throw new IllegalStateException("can not read the relation data: " + e.getMessage(), e);
		}
	}

	/**
	 * Gets the relation data read.
	 */
	public IRelationData getRelationData() {
		return relationData;
	}

	/**
	 * Fetched from the relation data on every call rather than cached here.
	 */
	private JRelationMetaData meta() throws DSException {
		return relationData.getMetaData();
	}

	private void checkOpen() throws SQLException {
		if (closed)
			throw new SQLException("the result set is closed");
	}

	/**
	 * The relation data's column of a JDBC column number.
	 */
	private int index(int column) throws SQLException {
		// Every index-based getter passes through here before reading the tuple, so reads after
		// close fail with SQLException. The label-based getters reach this check through their
		// index overloads.
		checkOpen();
		return column;
	}

	/**
	 * Reads the row the cursor moved to, if it moved onto one.
	 */
	private boolean move(boolean onRow) throws DSException {
		// When the cursor did not land on a row, the tuple is left alone and keeps the last row it
		// loaded.
		if (onRow)
			tuple.init(rows.getCurrentRowID());
		return onRow;
	}

	/**
	 * The 1-based number of the current row.
	 */
	private int position() throws DSException {
		// Scans the cursor's row ids linearly for the current one, so getRow costs time in
		// proportion to size(). It returns 0 when no entry matches.
		int current = rows.getCurrentRowID();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.getRowID(i) == current)
				return i + 1;
		}
		return 0;
	}

	private static SQLException sqlException(DSException e) {
		// Keeps the engine's message and uses the DSException as the cause.
		return new SQLException(e.getMessage(), e);
	}

	private static SQLException readOnly() {
		// One message serves every write method, matching the CONCUR_READ_ONLY concurrency that
		// getConcurrency reports.
		return new SQLException("the result set of relation data is read only");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// There is no wrapped delegate, so only types this object itself implements can be
		// unwrapped.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("not a wrapper of " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	public boolean next() throws SQLException {
		try {
			// Checked first, so calling next after close throws instead of moving.
			checkOpen();
			// At the end the cursor parks after the last row and the tuple keeps the last row
			// read. With 2 rows, the third call returns false.
			if (!rows.next())
				return false;
			tuple.init(rows.getCurrentRowID());
			return true;
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public void close() throws SQLException {
		// Only sets the flag; the relation data, the cursor and the tuple are not closed here.
		closed = true;
	}

	public boolean wasNull() throws SQLException {
		try {
			// Reports on the last getter call on the shared tuple, so it must follow the read it
			// asks about.
			return tuple.wasNull();
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	/**
	 * The typed getters below follow one pattern: check that the result set is open through index,
	 * read the tuple, and turn any DSException into a SQLException.
	 */
	public String getString(int columnIndex) throws SQLException {
		try {
			return tuple.getString(index(columnIndex));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		try {
			return tuple.getBoolean(index(columnIndex));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public byte getByte(int columnIndex) throws SQLException {
		try {
			return tuple.getByte(index(columnIndex));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public short getShort(int columnIndex) throws SQLException {
		try {
			return tuple.getShort(index(columnIndex));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public int getInt(int columnIndex) throws SQLException {
		try {
			return tuple.getInt(index(columnIndex));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public long getLong(int columnIndex) throws SQLException {
		try {
			return tuple.getLong(index(columnIndex));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public float getFloat(int columnIndex) throws SQLException {
		try {
			return tuple.getFloat(index(columnIndex));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public double getDouble(int columnIndex) throws SQLException {
		try {
			return tuple.getDouble(index(columnIndex));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	/**
	 * Rescales with HALF_UP: 2.345 read with scale 2 gives 2.35, and 2.344 gives 2.34. A null
	 * value stays null.
	 */
	public java.math.BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		try {
			java.math.BigDecimal v = tuple.getBigDecimal(index(columnIndex));
			return v == null ? null : v.setScale(scale, java.math.RoundingMode.HALF_UP);
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		try {
			return tuple.getBytes(index(columnIndex));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public Date getDate(int columnIndex) throws SQLException {
		try {
			com.mirevo.api.datatypes.Date v = tuple.getDate(index(columnIndex));
			// Converted into the java.sql type through its millisecond time value; getTime follows
			// the same pattern.
			return v == null ? null : new Date(v.getTime());
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public Time getTime(int columnIndex) throws SQLException {
		try {
			com.mirevo.api.datatypes.Time v = tuple.getTime(index(columnIndex));
			return v == null ? null : new Time(v.getTime());
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		try {
			com.mirevo.api.datatypes.Timestamp v = tuple.getTimeStamp(index(columnIndex));
			if (v == null)
				return null;
			Timestamp t = new Timestamp(v.getTime());
			// The millisecond constructor keeps only millisecond precision in the nanos, so the
			// full nanos are copied afterwards; otherwise 123456789 nanos would read back as
			// 123000000.
			t.setNanos(v.getNanos());
			return t;
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	/**
	 * ASCII and Unicode streams are not offered; binary and character streams are built from the
	 * whole value in memory.
	 */
	public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getAsciiStream");
	}

	public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getUnicodeStream");
	}

	public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException {
		// A null column gives a null stream, not an empty one.
		byte[] b = getBytes(columnIndex);
		return b == null ? null : new java.io.ByteArrayInputStream(b);
	}

	/**
	 * The label overloads resolve the label with findColumn on every call and then use the index
	 * overload, so each read also scans the metadata's columns.
	 */
	public String getString(String columnLabel) throws SQLException {
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	public java.math.BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	public java.io.InputStream getAsciiStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getAsciiStream");
	}

	public java.io.InputStream getUnicodeStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getUnicodeStream");
	}

	public java.io.InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	public SQLWarning getWarnings() throws SQLException {
		// No warnings are ever recorded, so this always returns null and clearWarnings has nothing
		// to clear.
		return null;
	}

	public void clearWarnings() throws SQLException {
		return;
	}

	public String getCursorName() throws SQLException {
		try {
			// The relation data's name serves as the cursor name.
			return relationData.getName();
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		try {
			// Builds a new wrapper over the current relation metadata on each call.
			return new MetaData(meta());
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public Object getObject(int columnIndex) throws SQLException {
		try {
			return tuple.getObject(index(columnIndex));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	public int findColumn(String columnLabel) throws SQLException {
		try {
			// Passes on whatever the metadata returns. For RelationMetaData that means alias
			// matches win over attribute names, matching ignores case, and the result is -1 when
			// nothing matches.
			return meta().findColumn(columnLabel);
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
		// Built on getString, so it has the same open check and null handling.
		String s = getString(columnIndex);
		return s == null ? null : new java.io.StringReader(s);
	}

	public java.io.Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	public java.math.BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		try {
			return tuple.getBigDecimal(index(columnIndex));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public java.math.BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	public boolean isBeforeFirst() throws SQLException {
		try {
			// Position queries go straight to the cursor; with BaseRowID, an empty relation
			// reports false for all four.
			return rows.isBeforeFirst();
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public boolean isAfterLast() throws SQLException {
		try {
			return rows.isAfterLast();
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public boolean isFirst() throws SQLException {
		try {
			return rows.isFirst();
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public boolean isLast() throws SQLException {
		try {
			return rows.isLast();
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public void beforeFirst() throws SQLException {
		try {
			// Moves without calling init, so the tuple keeps the row it loaded earlier until a
			// later move lands on a row.
			rows.beforeFirst();
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public void afterLast() throws SQLException {
		try {
			rows.afterLast();
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public boolean first() throws SQLException {
		try {
			// first and last load the row through move; on an empty relation both return false.
			return move(rows.first());
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public boolean last() throws SQLException {
		try {
			return move(rows.last());
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public int getRow() throws SQLException {
		try {
			// Returns 0 when the cursor is off the rows, as JDBC expects; otherwise returns the
			// number found by scanning the row ids.
			return rows.isBeforeFirst() || rows.isAfterLast() ? 0 : position();
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public boolean absolute(int row) throws SQLException {
		try {
			// Resets to before the first row so that relative(row) counts from position 0. With 5
			// rows, absolute(3) lands on row 3, while absolute(7) parks after the last row and
			// returns false. A row of 0 or below returns false and leaves the cursor before the
			// first row.
			rows.beforeFirst();
			return row > 0 ? move(rows.relative(row)) : false;
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public boolean relative(int offset) throws SQLException {
		try {
			// Clamps as the cursor does: from row 2, relative(-5) parks before the first row and
			// returns false.
			return move(rows.relative(offset));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public boolean previous() throws SQLException {
		try {
			// From the first row this moves before it and returns false, without reloading the
			// tuple.
			return move(rows.previous());
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public void setFetchDirection(int direction) throws SQLException {
		try {
			// The cursor is told first; the local copy changes only if the cursor throws nothing,
			// and getFetchDirection reads that copy.
			rows.setFetchDirection(direction);
			fetchDirection = direction;
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public int getFetchDirection() throws SQLException {
		return fetchDirection;
	}

	public void setFetchSize(int size) throws SQLException {
		try {
			// Same order as in setFetchDirection: the cursor first, then the local copy.
			rows.setFetchSize(size);
			fetchSize = size;
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public int getFetchSize() throws SQLException {
		return fetchSize;
	}

	/**
	 * Fixed answers: the result set is scrollable, and its concurrency is read-only, which the
	 * write methods enforce by throwing.
	 */
	public int getType() throws SQLException {
		return TYPE_SCROLL_INSENSITIVE;
	}

	public int getConcurrency() throws SQLException {
		return CONCUR_READ_ONLY;
	}

	/**
	 * No row is ever changed through this object, so the three row-state queries always report
	 * false.
	 */
	public boolean rowUpdated() throws SQLException {
		return false;
	}

	public boolean rowInserted() throws SQLException {
		return false;
	}

	public boolean rowDeleted() throws SQLException {
		return false;
	}

	/**
	 * Each update method, by index or by label, throws the same read-only SQLException without
	 * looking at its arguments.
	 */
	public void updateNull(int columnIndex) throws SQLException {
		throw readOnly();
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw readOnly();
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw readOnly();
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		throw readOnly();
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		throw readOnly();
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		throw readOnly();
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw readOnly();
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw readOnly();
	}

	public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException {
		throw readOnly();
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		throw readOnly();
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw readOnly();
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw readOnly();
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw readOnly();
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader reader, int length) throws SQLException {
		throw readOnly();
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw readOnly();
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw readOnly();
	}

	/**
	 * The label variants throw before resolving the label, so an unknown label also gives the
	 * read-only error.
	 */
	public void updateNull(String columnLabel) throws SQLException {
		throw readOnly();
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw readOnly();
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw readOnly();
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		throw readOnly();
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		throw readOnly();
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		throw readOnly();
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw readOnly();
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw readOnly();
	}

	public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws SQLException {
		throw readOnly();
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		throw readOnly();
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw readOnly();
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw readOnly();
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw readOnly();
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException {
		throw readOnly();
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw readOnly();
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw readOnly();
	}

	/**
	 * Row-level writes, refreshRow and the insert-row moves all fail the same way.
	 */
	public void insertRow() throws SQLException {
		throw readOnly();
	}

	public void updateRow() throws SQLException {
		throw readOnly();
	}

	public void deleteRow() throws SQLException {
		throw readOnly();
	}

	public void refreshRow() throws SQLException {
		throw readOnly();
	}

	public void cancelRowUpdates() throws SQLException {
		throw readOnly();
	}

	public void moveToInsertRow() throws SQLException {
		throw readOnly();
	}

	public void moveToCurrentRow() throws SQLException {
		throw readOnly();
	}

	public Statement getStatement() throws SQLException {
		// No statement produced this result set, so there is none to return.
		return null;
	}

	public Object getObject(int columnIndex, java.util.Map<String, Class<?>> map) throws SQLException {
		// The type map is ignored, and the value comes back exactly as getObject gives it.
		return getObject(columnIndex);
	}

	/**
	 * References, URLs, row ids, NClob and SQLXML values are not offered and throw
	 * SQLFeatureNotSupportedException.
	 */
	public Ref getRef(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getRef");
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		try {
			com.mirevo.api.datatypes.Blob v = tuple.getBlob(index(columnIndex));
			// Copies the whole value, read from position 1 for its full length, into an in-memory
			// SerialBlob, so later reads do not touch the engine's blob.
			return v == null ? null : new javax.sql.rowset.serial.SerialBlob(v.getBytes(1, (int) v.length()));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public Clob getClob(int columnIndex) throws SQLException {
		try {
			com.mirevo.api.datatypes.Clob v = tuple.getClob(index(columnIndex));
			// Likewise copies the whole text into a SerialClob.
			return v == null ? null : new javax.sql.rowset.serial.SerialClob(v.getSubString(1, (int) v.length()).toCharArray());
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	/**
	 * Array columns are read through getObject, which gives the array of values.
	 */
	public Array getArray(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getArray");
	}

	public Object getObject(String columnLabel, java.util.Map<String, Class<?>> map) throws SQLException {
		return getObject(findColumn(columnLabel), map);
	}

	public Ref getRef(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getRef");
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(findColumn(columnLabel));
	}

	public Clob getClob(String columnLabel) throws SQLException {
		return getClob(findColumn(columnLabel));
	}

	public Array getArray(String columnLabel) throws SQLException {
		// Resolves the label, then fails as not supported, like the index overload.
		return getArray(findColumn(columnLabel));
	}

	public Date getDate(int columnIndex, java.util.Calendar cal) throws SQLException {
		// The calendar is ignored: the value converts through its millisecond time as in the
		// overload without one, and the same holds for time and timestamp.
		return getDate(columnIndex);
	}

	public Date getDate(String columnLabel, java.util.Calendar cal) throws SQLException {
		return getDate(findColumn(columnLabel), cal);
	}

	public Time getTime(int columnIndex, java.util.Calendar cal) throws SQLException {
		return getTime(columnIndex);
	}

	public Time getTime(String columnLabel, java.util.Calendar cal) throws SQLException {
		return getTime(findColumn(columnLabel), cal);
	}

	public Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) throws SQLException {
		return getTimestamp(columnIndex);
	}

	public Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws SQLException {
		return getTimestamp(findColumn(columnLabel), cal);
	}

	public java.net.URL getURL(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getURL");
	}

	public java.net.URL getURL(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getURL");
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw readOnly();
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw readOnly();
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw readOnly();
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw readOnly();
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw readOnly();
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw readOnly();
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getRowId");
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getRowId");
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw readOnly();
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw readOnly();
	}

	public int getHoldability() throws SQLException {
		return HOLD_CURSORS_OVER_COMMIT;
	}

	public boolean isClosed() throws SQLException {
		// Reports only the flag that close sets.
		return closed;
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw readOnly();
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw readOnly();
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getNClob");
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getNClob");
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getSQLXML");
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getSQLXML");
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw readOnly();
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw readOnly();
	}

	public String getNString(int columnIndex) throws SQLException {
		// National-character reads are served by the plain string read and the plain character
		// stream.
		return getString(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException {
		return getNString(findColumn(columnLabel));
	}

	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
		return getCharacterStream(columnIndex);
	}

	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException {
		return getNCharacterStream(findColumn(columnLabel));
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
		// Stream, blob and clob writes, with or without a length, fail as read only.
		throw readOnly();
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException {
		throw readOnly();
	}

	public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		throw readOnly();
	}

	public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw readOnly();
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
		throw readOnly();
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader x) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader reader) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException {
		throw readOnly();
	}

	public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException {
		throw readOnly();
	}

	public void updateClob(String columnLabel, java.io.Reader reader) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(String columnLabel, java.io.Reader reader) throws SQLException {
		throw readOnly();
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// No conversion is attempted: Class.cast throws ClassCastException when the value is of
		// another type, and null passes through.
		return type.cast(getObject(columnIndex));
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return getObject(findColumn(columnLabel), type);
	}

	/**
	 * The columns of the relation data as result set metadata.
	 */
	private static class MetaData implements ResultSetMetaData {
		/**
		 * Per-column answers look up the attribute by its JDBC column number; a DSException
		 * becomes a SQLException through the outer helper.
		 */
		private final JRelationMetaData meta;

		MetaData(JRelationMetaData meta) {
			this.meta = meta;
		}

		private JAttribute attribute(int column) throws SQLException {
			try {
				// Passes the number on unchanged. For RelationMetaData, column 1 is attributes[0],
				// and an out-of-range number throws ArrayIndexOutOfBoundsException, which the
				// DSException catch does not convert.
				return meta.getAttribute(column);
			} catch (DSException e) {
				throw sqlException(e);
			}
		}

		public int getColumnCount() throws SQLException {
			try {
				return meta.getColumnCount();
			} catch (DSException e) {
				throw sqlException(e);
			}
		}

		public boolean isAutoIncrement(int column) throws SQLException {
			// Fixed answer: no column auto-increments, and every column is reported searchable.
			return false;
		}

		public boolean isCaseSensitive(int column) throws SQLException {
			// Only string data types count as case-sensitive.
			return Types.isStringType(attribute(column).getDataType());
		}

		public boolean isSearchable(int column) throws SQLException {
			return true;
		}

		public boolean isCurrency(int column) throws SQLException {
			return attribute(column).isCurrency();
		}

		public int isNullable(int column) throws SQLException {
			return attribute(column).isNullable();
		}

		public boolean isSigned(int column) throws SQLException {
			// Signed here means numeric, judged by the attribute's data type.
			return Types.isNumeric(attribute(column).getDataType());
		}

		public int getColumnDisplaySize(int column) throws SQLException {
			// The attribute's length serves as the display size.
			return attribute(column).getLength();
		}

		public String getColumnLabel(int column) throws SQLException {
			// The label is the alias and the name is the attribute name, whereas
			// RelationMetaData.getColumnName gives the alias.
			return attribute(column).getAliasName();
		}

		public String getColumnName(int column) throws SQLException {
			return attribute(column).getAttributeName();
		}

		public String getSchemaName(int column) throws SQLException {
			// No schema, table or catalog is known, so these return empty strings.
			return "";
		}

		public int getPrecision(int column) throws SQLException {
			return attribute(column).getPrecision();
		}

		public int getScale(int column) throws SQLException {
			return attribute(column).getScale();
		}

		public String getTableName(int column) throws SQLException {
			return "";
		}

		public String getCatalogName(int column) throws SQLException {
			return "";
		}

		public int getColumnType(int column) throws SQLException {
			// Maps the engine data type to a java.sql.Types code, the opposite direction to the
			// sqlTypeToType mapping that RelationMetaDataFactory applies.
			return Types.typeToSQLType(attribute(column).getDataType());
		}

		public String getColumnTypeName(int column) throws SQLException {
			return Types.getDataTypeName(attribute(column).getDataType());
		}

		public boolean isReadOnly(int column) throws SQLException {
			// Matches the read-only result set: no column is ever writable.
			return true;
		}

		public boolean isWritable(int column) throws SQLException {
			return false;
		}

		public boolean isDefinitelyWritable(int column) throws SQLException {
			return false;
		}

		public String getColumnClassName(int column) throws SQLException {
			// Always java.lang.Object, whatever the column's type.
			return Object.class.getName();
		}

		public <T> T unwrap(Class<T> iface) throws SQLException {
			// As in the outer class, only this object's own types can be unwrapped.
			if (iface.isInstance(this))
				return iface.cast(this);
			throw new SQLException("not a wrapper of " + iface.getName());
		}

		public boolean isWrapperFor(Class<?> iface) throws SQLException {
			return iface.isInstance(this);
		}
	}
}
