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
	private final IRelationData relationData;
	private final IRowID rows;
	private final ITuple tuple;
	private boolean closed = false;
	private int fetchDirection = FETCH_FORWARD;
	private int fetchSize = 0;

	public ResultSetAdapterRelationData(IRelationData relationData) {
		this.relationData = relationData;
		try {
			this.rows = relationData.createRowID();
			this.tuple = relationData.createTuple();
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
		checkOpen();
		return column;
	}

	/**
	 * Reads the row the cursor moved to, if it moved onto one.
	 */
	private boolean move(boolean onRow) throws DSException {
		if (onRow)
			tuple.init(rows.getCurrentRowID());
		return onRow;
	}

	/**
	 * The 1-based number of the current row.
	 */
	private int position() throws DSException {
		int current = rows.getCurrentRowID();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.getRowID(i) == current)
				return i + 1;
		}
		return 0;
	}

	private static SQLException sqlException(DSException e) {
		return new SQLException(e.getMessage(), e);
	}

	private static SQLException readOnly() {
		return new SQLException("the result set of relation data is read only");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("not a wrapper of " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	public boolean next() throws SQLException {
		try {
			checkOpen();
			if (!rows.next())
				return false;
			tuple.init(rows.getCurrentRowID());
			return true;
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public void close() throws SQLException {
		closed = true;
	}

	public boolean wasNull() throws SQLException {
		try {
			return tuple.wasNull();
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public String getString(int a0) throws SQLException {
		try {
			return tuple.getString(index(a0));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public boolean getBoolean(int a0) throws SQLException {
		try {
			return tuple.getBoolean(index(a0));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public byte getByte(int a0) throws SQLException {
		try {
			return tuple.getByte(index(a0));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public short getShort(int a0) throws SQLException {
		try {
			return tuple.getShort(index(a0));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public int getInt(int a0) throws SQLException {
		try {
			return tuple.getInt(index(a0));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public long getLong(int a0) throws SQLException {
		try {
			return tuple.getLong(index(a0));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public float getFloat(int a0) throws SQLException {
		try {
			return tuple.getFloat(index(a0));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public double getDouble(int a0) throws SQLException {
		try {
			return tuple.getDouble(index(a0));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public java.math.BigDecimal getBigDecimal(int a0, int a1) throws SQLException {
		try {
			java.math.BigDecimal v = tuple.getBigDecimal(index(a0));
			return v == null ? null : v.setScale(a1, java.math.RoundingMode.HALF_UP);
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public byte[] getBytes(int a0) throws SQLException {
		try {
			return tuple.getBytes(index(a0));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public Date getDate(int a0) throws SQLException {
		try {
			com.mirevo.api.datatypes.Date v = tuple.getDate(index(a0));
			return v == null ? null : new Date(v.getTime());
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public Time getTime(int a0) throws SQLException {
		try {
			com.mirevo.api.datatypes.Time v = tuple.getTime(index(a0));
			return v == null ? null : new Time(v.getTime());
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public Timestamp getTimestamp(int a0) throws SQLException {
		try {
			com.mirevo.api.datatypes.Timestamp v = tuple.getTimeStamp(index(a0));
			if (v == null)
				return null;
			Timestamp t = new Timestamp(v.getTime());
			t.setNanos(v.getNanos());
			return t;
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public java.io.InputStream getAsciiStream(int a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getAsciiStream");
	}

	public java.io.InputStream getUnicodeStream(int a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getUnicodeStream");
	}

	public java.io.InputStream getBinaryStream(int a0) throws SQLException {
		byte[] b = getBytes(a0);
		return b == null ? null : new java.io.ByteArrayInputStream(b);
	}

	public String getString(String a0) throws SQLException {
		return getString(findColumn(a0));
	}

	public boolean getBoolean(String a0) throws SQLException {
		return getBoolean(findColumn(a0));
	}

	public byte getByte(String a0) throws SQLException {
		return getByte(findColumn(a0));
	}

	public short getShort(String a0) throws SQLException {
		return getShort(findColumn(a0));
	}

	public int getInt(String a0) throws SQLException {
		return getInt(findColumn(a0));
	}

	public long getLong(String a0) throws SQLException {
		return getLong(findColumn(a0));
	}

	public float getFloat(String a0) throws SQLException {
		return getFloat(findColumn(a0));
	}

	public double getDouble(String a0) throws SQLException {
		return getDouble(findColumn(a0));
	}

	public java.math.BigDecimal getBigDecimal(String a0, int a1) throws SQLException {
		return getBigDecimal(findColumn(a0), a1);
	}

	public byte[] getBytes(String a0) throws SQLException {
		return getBytes(findColumn(a0));
	}

	public Date getDate(String a0) throws SQLException {
		return getDate(findColumn(a0));
	}

	public Time getTime(String a0) throws SQLException {
		return getTime(findColumn(a0));
	}

	public Timestamp getTimestamp(String a0) throws SQLException {
		return getTimestamp(findColumn(a0));
	}

	public java.io.InputStream getAsciiStream(String a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getAsciiStream");
	}

	public java.io.InputStream getUnicodeStream(String a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getUnicodeStream");
	}

	public java.io.InputStream getBinaryStream(String a0) throws SQLException {
		return getBinaryStream(findColumn(a0));
	}

	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	public void clearWarnings() throws SQLException {
		return;
	}

	public String getCursorName() throws SQLException {
		try {
			return relationData.getName();
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		try {
			return new MetaData(meta());
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public Object getObject(int a0) throws SQLException {
		try {
			return tuple.getObject(index(a0));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public Object getObject(String a0) throws SQLException {
		return getObject(findColumn(a0));
	}

	public int findColumn(String a0) throws SQLException {
		try {
			return meta().findColumn(a0);
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public java.io.Reader getCharacterStream(int a0) throws SQLException {
		String s = getString(a0);
		return s == null ? null : new java.io.StringReader(s);
	}

	public java.io.Reader getCharacterStream(String a0) throws SQLException {
		return getCharacterStream(findColumn(a0));
	}

	public java.math.BigDecimal getBigDecimal(int a0) throws SQLException {
		try {
			return tuple.getBigDecimal(index(a0));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public java.math.BigDecimal getBigDecimal(String a0) throws SQLException {
		return getBigDecimal(findColumn(a0));
	}

	public boolean isBeforeFirst() throws SQLException {
		try {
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
			return rows.isBeforeFirst() || rows.isAfterLast() ? 0 : position();
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public boolean absolute(int a0) throws SQLException {
		try {
			rows.beforeFirst();
			return a0 > 0 ? move(rows.relative(a0)) : false;
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public boolean relative(int a0) throws SQLException {
		try {
			return move(rows.relative(a0));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public boolean previous() throws SQLException {
		try {
			return move(rows.previous());
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public void setFetchDirection(int a0) throws SQLException {
		try {
			rows.setFetchDirection(a0);
			fetchDirection = a0;
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public int getFetchDirection() throws SQLException {
		return fetchDirection;
	}

	public void setFetchSize(int a0) throws SQLException {
		try {
			rows.setFetchSize(a0);
			fetchSize = a0;
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public int getFetchSize() throws SQLException {
		return fetchSize;
	}

	public int getType() throws SQLException {
		return TYPE_SCROLL_INSENSITIVE;
	}

	public int getConcurrency() throws SQLException {
		return CONCUR_READ_ONLY;
	}

	public boolean rowUpdated() throws SQLException {
		return false;
	}

	public boolean rowInserted() throws SQLException {
		return false;
	}

	public boolean rowDeleted() throws SQLException {
		return false;
	}

	public void updateNull(int a0) throws SQLException {
		throw readOnly();
	}

	public void updateBoolean(int a0, boolean a1) throws SQLException {
		throw readOnly();
	}

	public void updateByte(int a0, byte a1) throws SQLException {
		throw readOnly();
	}

	public void updateShort(int a0, short a1) throws SQLException {
		throw readOnly();
	}

	public void updateInt(int a0, int a1) throws SQLException {
		throw readOnly();
	}

	public void updateLong(int a0, long a1) throws SQLException {
		throw readOnly();
	}

	public void updateFloat(int a0, float a1) throws SQLException {
		throw readOnly();
	}

	public void updateDouble(int a0, double a1) throws SQLException {
		throw readOnly();
	}

	public void updateBigDecimal(int a0, java.math.BigDecimal a1) throws SQLException {
		throw readOnly();
	}

	public void updateString(int a0, String a1) throws SQLException {
		throw readOnly();
	}

	public void updateBytes(int a0, byte[] a1) throws SQLException {
		throw readOnly();
	}

	public void updateDate(int a0, Date a1) throws SQLException {
		throw readOnly();
	}

	public void updateTime(int a0, Time a1) throws SQLException {
		throw readOnly();
	}

	public void updateTimestamp(int a0, Timestamp a1) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(int a0, java.io.InputStream a1, int a2) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(int a0, java.io.InputStream a1, int a2) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(int a0, java.io.Reader a1, int a2) throws SQLException {
		throw readOnly();
	}

	public void updateObject(int a0, Object a1, int a2) throws SQLException {
		throw readOnly();
	}

	public void updateObject(int a0, Object a1) throws SQLException {
		throw readOnly();
	}

	public void updateNull(String a0) throws SQLException {
		throw readOnly();
	}

	public void updateBoolean(String a0, boolean a1) throws SQLException {
		throw readOnly();
	}

	public void updateByte(String a0, byte a1) throws SQLException {
		throw readOnly();
	}

	public void updateShort(String a0, short a1) throws SQLException {
		throw readOnly();
	}

	public void updateInt(String a0, int a1) throws SQLException {
		throw readOnly();
	}

	public void updateLong(String a0, long a1) throws SQLException {
		throw readOnly();
	}

	public void updateFloat(String a0, float a1) throws SQLException {
		throw readOnly();
	}

	public void updateDouble(String a0, double a1) throws SQLException {
		throw readOnly();
	}

	public void updateBigDecimal(String a0, java.math.BigDecimal a1) throws SQLException {
		throw readOnly();
	}

	public void updateString(String a0, String a1) throws SQLException {
		throw readOnly();
	}

	public void updateBytes(String a0, byte[] a1) throws SQLException {
		throw readOnly();
	}

	public void updateDate(String a0, Date a1) throws SQLException {
		throw readOnly();
	}

	public void updateTime(String a0, Time a1) throws SQLException {
		throw readOnly();
	}

	public void updateTimestamp(String a0, Timestamp a1) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(String a0, java.io.InputStream a1, int a2) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(String a0, java.io.InputStream a1, int a2) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(String a0, java.io.Reader a1, int a2) throws SQLException {
		throw readOnly();
	}

	public void updateObject(String a0, Object a1, int a2) throws SQLException {
		throw readOnly();
	}

	public void updateObject(String a0, Object a1) throws SQLException {
		throw readOnly();
	}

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
		return null;
	}

	public Object getObject(int a0, java.util.Map<String, Class<?>> a1) throws SQLException {
		return getObject(a0);
	}

	public Ref getRef(int a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getRef");
	}

	public Blob getBlob(int a0) throws SQLException {
		try {
			com.mirevo.api.datatypes.Blob v = tuple.getBlob(index(a0));
			return v == null ? null : new javax.sql.rowset.serial.SerialBlob(v.getBytes(1, (int) v.length()));
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	public Clob getClob(int a0) throws SQLException {
		try {
			com.mirevo.api.datatypes.Clob v = tuple.getClob(index(a0));
			return v == null ? null : new javax.sql.rowset.serial.SerialClob(v.getSubString(1, (int) v.length()).toCharArray());
		} catch (DSException e) {
			throw sqlException(e);
		}
	}

	/**
	 * Array columns are read through getObject, which gives the array of values.
	 */
	public Array getArray(int a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getArray");
	}

	public Object getObject(String a0, java.util.Map<String, Class<?>> a1) throws SQLException {
		return getObject(findColumn(a0), a1);
	}

	public Ref getRef(String a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getRef");
	}

	public Blob getBlob(String a0) throws SQLException {
		return getBlob(findColumn(a0));
	}

	public Clob getClob(String a0) throws SQLException {
		return getClob(findColumn(a0));
	}

	public Array getArray(String a0) throws SQLException {
		return getArray(findColumn(a0));
	}

	public Date getDate(int a0, java.util.Calendar a1) throws SQLException {
		return getDate(a0);
	}

	public Date getDate(String a0, java.util.Calendar a1) throws SQLException {
		return getDate(findColumn(a0), a1);
	}

	public Time getTime(int a0, java.util.Calendar a1) throws SQLException {
		return getTime(a0);
	}

	public Time getTime(String a0, java.util.Calendar a1) throws SQLException {
		return getTime(findColumn(a0), a1);
	}

	public Timestamp getTimestamp(int a0, java.util.Calendar a1) throws SQLException {
		return getTimestamp(a0);
	}

	public Timestamp getTimestamp(String a0, java.util.Calendar a1) throws SQLException {
		return getTimestamp(findColumn(a0), a1);
	}

	public java.net.URL getURL(int a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getURL");
	}

	public java.net.URL getURL(String a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getURL");
	}

	public void updateRef(int a0, Ref a1) throws SQLException {
		throw readOnly();
	}

	public void updateRef(String a0, Ref a1) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(int a0, Blob a1) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(String a0, Blob a1) throws SQLException {
		throw readOnly();
	}

	public void updateClob(int a0, Clob a1) throws SQLException {
		throw readOnly();
	}

	public void updateClob(String a0, Clob a1) throws SQLException {
		throw readOnly();
	}

	public void updateArray(int a0, Array a1) throws SQLException {
		throw readOnly();
	}

	public void updateArray(String a0, Array a1) throws SQLException {
		throw readOnly();
	}

	public RowId getRowId(int a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getRowId");
	}

	public RowId getRowId(String a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getRowId");
	}

	public void updateRowId(int a0, RowId a1) throws SQLException {
		throw readOnly();
	}

	public void updateRowId(String a0, RowId a1) throws SQLException {
		throw readOnly();
	}

	public int getHoldability() throws SQLException {
		return HOLD_CURSORS_OVER_COMMIT;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public void updateNString(int a0, String a1) throws SQLException {
		throw readOnly();
	}

	public void updateNString(String a0, String a1) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(int a0, NClob a1) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(String a0, NClob a1) throws SQLException {
		throw readOnly();
	}

	public NClob getNClob(int a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getNClob");
	}

	public NClob getNClob(String a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getNClob");
	}

	public SQLXML getSQLXML(int a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getSQLXML");
	}

	public SQLXML getSQLXML(String a0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getSQLXML");
	}

	public void updateSQLXML(int a0, SQLXML a1) throws SQLException {
		throw readOnly();
	}

	public void updateSQLXML(String a0, SQLXML a1) throws SQLException {
		throw readOnly();
	}

	public String getNString(int a0) throws SQLException {
		return getString(a0);
	}

	public String getNString(String a0) throws SQLException {
		return getNString(findColumn(a0));
	}

	public java.io.Reader getNCharacterStream(int a0) throws SQLException {
		return getCharacterStream(a0);
	}

	public java.io.Reader getNCharacterStream(String a0) throws SQLException {
		return getNCharacterStream(findColumn(a0));
	}

	public void updateNCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateNCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(int a0, java.io.InputStream a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(int a0, java.io.InputStream a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(String a0, java.io.InputStream a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(String a0, java.io.InputStream a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(int a0, java.io.InputStream a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(String a0, java.io.InputStream a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateClob(int a0, java.io.Reader a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateClob(String a0, java.io.Reader a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(int a0, java.io.Reader a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(String a0, java.io.Reader a1, long a2) throws SQLException {
		throw readOnly();
	}

	public void updateNCharacterStream(int a0, java.io.Reader a1) throws SQLException {
		throw readOnly();
	}

	public void updateNCharacterStream(String a0, java.io.Reader a1) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(int a0, java.io.InputStream a1) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(int a0, java.io.InputStream a1) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(int a0, java.io.Reader a1) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(String a0, java.io.InputStream a1) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(String a0, java.io.InputStream a1) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(String a0, java.io.Reader a1) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(int a0, java.io.InputStream a1) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(String a0, java.io.InputStream a1) throws SQLException {
		throw readOnly();
	}

	public void updateClob(int a0, java.io.Reader a1) throws SQLException {
		throw readOnly();
	}

	public void updateClob(String a0, java.io.Reader a1) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(int a0, java.io.Reader a1) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(String a0, java.io.Reader a1) throws SQLException {
		throw readOnly();
	}

	public <T> T getObject(int a0, Class<T> a1) throws SQLException {
		return a1.cast(getObject(a0));
	}

	public <T> T getObject(String a0, Class<T> a1) throws SQLException {
		return getObject(findColumn(a0), a1);
	}

	/**
	 * The columns of the relation data as result set metadata.
	 */
	private static class MetaData implements ResultSetMetaData {
		private final JRelationMetaData meta;

		MetaData(JRelationMetaData meta) {
			this.meta = meta;
		}

		private JAttribute attribute(int column) throws SQLException {
			try {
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
			return false;
		}

		public boolean isCaseSensitive(int column) throws SQLException {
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
			return Types.isNumeric(attribute(column).getDataType());
		}

		public int getColumnDisplaySize(int column) throws SQLException {
			return attribute(column).getLength();
		}

		public String getColumnLabel(int column) throws SQLException {
			return attribute(column).getAliasName();
		}

		public String getColumnName(int column) throws SQLException {
			return attribute(column).getAttributeName();
		}

		public String getSchemaName(int column) throws SQLException {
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
			return Types.typeToSQLType(attribute(column).getDataType());
		}

		public String getColumnTypeName(int column) throws SQLException {
			return Types.getDataTypeName(attribute(column).getDataType());
		}

		public boolean isReadOnly(int column) throws SQLException {
			return true;
		}

		public boolean isWritable(int column) throws SQLException {
			return false;
		}

		public boolean isDefinitelyWritable(int column) throws SQLException {
			return false;
		}

		public String getColumnClassName(int column) throws SQLException {
			return Object.class.getName();
		}

		public <T> T unwrap(Class<T> iface) throws SQLException {
			if (iface.isInstance(this))
				return iface.cast(this);
			throw new SQLException("not a wrapper of " + iface.getName());
		}

		public boolean isWrapperFor(Class<?> iface) throws SQLException {
			return iface.isInstance(this);
		}
	}
}
