/*
 * Makes one result set stand in for another: each method defined here passes its arguments
 * unchanged to whatever delegate() returns, then passes back that result set's result or lets its
 * SQLException through. delegate() is called again on every forwarded call, so a subclass may
 * return one fixed object, as the buffer adapter does, or a different one each time. close() is
 * not defined here, so each concrete subclass has to supply it. A subclass can also override
 * single methods, as the buffer adapter does for warnings, while every other method still goes
 * straight to the delegate.
 */
package jet.ie;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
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
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A result set that hands every call on to another one, the one delegate() gives; a subclass
 * says where that comes from and how it closes.
 */
public abstract class ResultSetDelegate implements ResultSet {
	/** The result set the calls go to. */
	protected abstract ResultSet delegate() throws SQLException;

	/**
	 * Row numbers and their meaning belong to the delegate. Under the ResultSet contract a
	 * positive arg0 counts from the first row and a negative one from the last, so absolute(-1) is
	 * the last row, while 0 moves before the first row. No bounds check is made here.
	 */
	public boolean absolute(int arg0) throws SQLException {
		return delegate().absolute(arg0);
	}

	/**
	 * No cursor position is kept in this class, so every cursor move acts on the delegate's own
	 * cursor. The wrapper and the delegate therefore agree on the current row.
	 */
	public void afterLast() throws SQLException {
		delegate().afterLast();
	}

	public void beforeFirst() throws SQLException {
		delegate().beforeFirst();
	}

	public void cancelRowUpdates() throws SQLException {
		delegate().cancelRowUpdates();
	}

	/**
	 * By default warnings are cleared on the delegate. The buffer adapter overrides this to empty
	 * its error list instead, so after its clearWarnings a later getWarnings returns null.
	 */
	public void clearWarnings() throws SQLException {
		delegate().clearWarnings();
	}

	public void deleteRow() throws SQLException {
		delegate().deleteRow();
	}

	/**
	 * Column labels are resolved by the delegate, so the label-taking getters and updaters below
	 * match names by the delegate's own rules, case handling included.
	 */
	public int findColumn(String arg0) throws SQLException {
		return delegate().findColumn(arg0);
	}

	/**
	 * Under the ResultSet contract this returns false, rather than throwing, when the delegate has
	 * no rows. The answer comes straight from the delegate.
	 */
	public boolean first() throws SQLException {
		return delegate().first();
	}

	/**
	 * Each getter comes as an index form and a label form, and both are forwarded unchanged.
	 * Column index 1 is the first column, as in JDBC, and no offset is added here.
	 */
	public Array getArray(String arg0) throws SQLException {
		return delegate().getArray(arg0);
	}

	public Array getArray(int arg0) throws SQLException {
		return delegate().getArray(arg0);
	}

	public InputStream getAsciiStream(String arg0) throws SQLException {
		return delegate().getAsciiStream(arg0);
	}

	public InputStream getAsciiStream(int arg0) throws SQLException {
		return delegate().getAsciiStream(arg0);
	}

	/**
	 * The scale-taking overloads are forwarded as they are, even though ResultSet marks them
	 * deprecated. arg1 is the number of digits after the decimal point.
	 */
	public BigDecimal getBigDecimal(String arg0, int arg1) throws SQLException {
		return delegate().getBigDecimal(arg0, arg1);
	}

	public BigDecimal getBigDecimal(String arg0) throws SQLException {
		return delegate().getBigDecimal(arg0);
	}

	public BigDecimal getBigDecimal(int arg0, int arg1) throws SQLException {
		return delegate().getBigDecimal(arg0, arg1);
	}

	public BigDecimal getBigDecimal(int arg0) throws SQLException {
		return delegate().getBigDecimal(arg0);
	}

	public InputStream getBinaryStream(String arg0) throws SQLException {
		return delegate().getBinaryStream(arg0);
	}

	public InputStream getBinaryStream(int arg0) throws SQLException {
		return delegate().getBinaryStream(arg0);
	}

	public Blob getBlob(String arg0) throws SQLException {
		return delegate().getBlob(arg0);
	}

	public Blob getBlob(int arg0) throws SQLException {
		return delegate().getBlob(arg0);
	}

	public boolean getBoolean(String arg0) throws SQLException {
		return delegate().getBoolean(arg0);
	}

	public boolean getBoolean(int arg0) throws SQLException {
		return delegate().getBoolean(arg0);
	}

	public byte getByte(String arg0) throws SQLException {
		return delegate().getByte(arg0);
	}

	public byte getByte(int arg0) throws SQLException {
		return delegate().getByte(arg0);
	}

	public byte[] getBytes(String arg0) throws SQLException {
		return delegate().getBytes(arg0);
	}

	public byte[] getBytes(int arg0) throws SQLException {
		return delegate().getBytes(arg0);
	}

	public Reader getCharacterStream(String arg0) throws SQLException {
		return delegate().getCharacterStream(arg0);
	}

	public Reader getCharacterStream(int arg0) throws SQLException {
		return delegate().getCharacterStream(arg0);
	}

	public Clob getClob(String arg0) throws SQLException {
		return delegate().getClob(arg0);
	}

	public Clob getClob(int arg0) throws SQLException {
		return delegate().getClob(arg0);
	}

	/**
	 * These report the delegate's concurrency and type, not anything about this wrapper. A caller
	 * deciding whether the update methods below can work sees the delegate's capabilities.
	 */
	public int getConcurrency() throws SQLException {
		return delegate().getConcurrency();
	}

	public String getCursorName() throws SQLException {
		return delegate().getCursorName();
	}

	/**
	 * The Calendar is handed through untouched, and any time zone adjustment it implies is done by
	 * the delegate.
	 */
	public Date getDate(String arg0, Calendar arg1) throws SQLException {
		return delegate().getDate(arg0, arg1);
	}

	public Date getDate(String arg0) throws SQLException {
		return delegate().getDate(arg0);
	}

	public Date getDate(int arg0, Calendar arg1) throws SQLException {
		return delegate().getDate(arg0, arg1);
	}

	public Date getDate(int arg0) throws SQLException {
		return delegate().getDate(arg0);
	}

	public double getDouble(String arg0) throws SQLException {
		return delegate().getDouble(arg0);
	}

	public double getDouble(int arg0) throws SQLException {
		return delegate().getDouble(arg0);
	}

	public int getFetchDirection() throws SQLException {
		return delegate().getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		return delegate().getFetchSize();
	}

	public float getFloat(String arg0) throws SQLException {
		return delegate().getFloat(arg0);
	}

	public float getFloat(int arg0) throws SQLException {
		return delegate().getFloat(arg0);
	}

	public int getHoldability() throws SQLException {
		return delegate().getHoldability();
	}

	public int getInt(String arg0) throws SQLException {
		return delegate().getInt(arg0);
	}

	public int getInt(int arg0) throws SQLException {
		return delegate().getInt(arg0);
	}

	public long getLong(String arg0) throws SQLException {
		return delegate().getLong(arg0);
	}

	public long getLong(int arg0) throws SQLException {
		return delegate().getLong(arg0);
	}

	/**
	 * Column count, names and types come from the delegate's metadata, so they agree with the
	 * indexes and labels its getters accept.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return delegate().getMetaData();
	}

	public Reader getNCharacterStream(String arg0) throws SQLException {
		return delegate().getNCharacterStream(arg0);
	}

	public Reader getNCharacterStream(int arg0) throws SQLException {
		return delegate().getNCharacterStream(arg0);
	}

	public NClob getNClob(String arg0) throws SQLException {
		return delegate().getNClob(arg0);
	}

	public NClob getNClob(int arg0) throws SQLException {
		return delegate().getNClob(arg0);
	}

	public String getNString(String arg0) throws SQLException {
		return delegate().getNString(arg0);
	}

	public String getNString(int arg0) throws SQLException {
		return delegate().getNString(arg0);
	}

	/**
	 * The Class and Map overloads of getObject leave type conversion wholly to the delegate. A
	 * type it cannot produce shows up as the delegate's SQLException.
	 */
	public <T> T getObject(String arg0, Class<T> arg1) throws SQLException {
		return delegate().getObject(arg0, arg1);
	}

	public Object getObject(String arg0, Map<String, Class<?>> arg1) throws SQLException {
		return delegate().getObject(arg0, arg1);
	}

	public Object getObject(String arg0) throws SQLException {
		return delegate().getObject(arg0);
	}

	public <T> T getObject(int arg0, Class<T> arg1) throws SQLException {
		return delegate().getObject(arg0, arg1);
	}

	public Object getObject(int arg0, Map<String, Class<?>> arg1) throws SQLException {
		return delegate().getObject(arg0, arg1);
	}

	public Object getObject(int arg0) throws SQLException {
		return delegate().getObject(arg0);
	}

	public Ref getRef(String arg0) throws SQLException {
		return delegate().getRef(arg0);
	}

	public Ref getRef(int arg0) throws SQLException {
		return delegate().getRef(arg0);
	}

	/**
	 * Rows are numbered from 1 under the ResultSet contract, and 0 means there is no current row.
	 * That value comes straight from the delegate.
	 */
	public int getRow() throws SQLException {
		return delegate().getRow();
	}

	public RowId getRowId(String arg0) throws SQLException {
		return delegate().getRowId(arg0);
	}

	public RowId getRowId(int arg0) throws SQLException {
		return delegate().getRowId(arg0);
	}

	public SQLXML getSQLXML(String arg0) throws SQLException {
		return delegate().getSQLXML(arg0);
	}

	public SQLXML getSQLXML(int arg0) throws SQLException {
		return delegate().getSQLXML(arg0);
	}

	public short getShort(String arg0) throws SQLException {
		return delegate().getShort(arg0);
	}

	public short getShort(int arg0) throws SQLException {
		return delegate().getShort(arg0);
	}

	/**
	 * Returns the delegate's statement. Under the contract that may be null when the result set
	 * was not produced by a statement.
	 */
	public Statement getStatement() throws SQLException {
		return delegate().getStatement();
	}

	public String getString(String arg0) throws SQLException {
		return delegate().getString(arg0);
	}

	public String getString(int arg0) throws SQLException {
		return delegate().getString(arg0);
	}

	public Time getTime(String arg0, Calendar arg1) throws SQLException {
		return delegate().getTime(arg0, arg1);
	}

	public Time getTime(String arg0) throws SQLException {
		return delegate().getTime(arg0);
	}

	public Time getTime(int arg0, Calendar arg1) throws SQLException {
		return delegate().getTime(arg0, arg1);
	}

	public Time getTime(int arg0) throws SQLException {
		return delegate().getTime(arg0);
	}

	public Timestamp getTimestamp(String arg0, Calendar arg1) throws SQLException {
		return delegate().getTimestamp(arg0, arg1);
	}

	public Timestamp getTimestamp(String arg0) throws SQLException {
		return delegate().getTimestamp(arg0);
	}

	public Timestamp getTimestamp(int arg0, Calendar arg1) throws SQLException {
		return delegate().getTimestamp(arg0, arg1);
	}

	public Timestamp getTimestamp(int arg0) throws SQLException {
		return delegate().getTimestamp(arg0);
	}

	public int getType() throws SQLException {
		return delegate().getType();
	}

	public URL getURL(String arg0) throws SQLException {
		return delegate().getURL(arg0);
	}

	public URL getURL(int arg0) throws SQLException {
		return delegate().getURL(arg0);
	}

	public InputStream getUnicodeStream(String arg0) throws SQLException {
		return delegate().getUnicodeStream(arg0);
	}

	public InputStream getUnicodeStream(int arg0) throws SQLException {
		return delegate().getUnicodeStream(arg0);
	}

	/**
	 * Warnings are read from the delegate unless a subclass overrides this. The buffer adapter
	 * does, returning a chain built from the errors met while its buffer was loaded.
	 */
	public SQLWarning getWarnings() throws SQLException {
		return delegate().getWarnings();
	}

	/**
	 * Sends the insert row filled by the update methods after moveToInsertRow. Whether inserts are
	 * allowed at all is for the delegate to decide.
	 */
	public void insertRow() throws SQLException {
		delegate().insertRow();
	}

	public boolean isAfterLast() throws SQLException {
		return delegate().isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException {
		return delegate().isBeforeFirst();
	}

	/**
	 * Reports only the delegate's state. A subclass's close() therefore shows here only if it
	 * reaches the delegate, as the buffer adapter's buffer.close() does.
	 */
	public boolean isClosed() throws SQLException {
		return delegate().isClosed();
	}

	public boolean isFirst() throws SQLException {
		return delegate().isFirst();
	}

	public boolean isLast() throws SQLException {
		return delegate().isLast();
	}

	/**
	 * Only the delegate is asked. A check against this wrapper's own type, such as
	 * ResultSetDelegate, gets the delegate's answer and not true for this object.
	 */
	public boolean isWrapperFor(Class<?> arg0) throws SQLException {
		return delegate().isWrapperFor(arg0);
	}

	public boolean last() throws SQLException {
		return delegate().last();
	}

	public void moveToCurrentRow() throws SQLException {
		delegate().moveToCurrentRow();
	}

	/**
	 * After this call the update methods fill the insert row. moveToCurrentRow returns the cursor
	 * to the row it was on before.
	 */
	public void moveToInsertRow() throws SQLException {
		delegate().moveToInsertRow();
	}

	/**
	 * delegate() runs before the call is passed on. If it throws, the cursor is not moved and the
	 * exception reaches the caller unchanged.
	 */
	public boolean next() throws SQLException {
		return delegate().next();
	}

	public boolean previous() throws SQLException {
		return delegate().previous();
	}

	public void refreshRow() throws SQLException {
		delegate().refreshRow();
	}

	/**
	 * Moves arg0 rows from the current one in the delegate: relative(1) acts like next() and
	 * relative(0) leaves the cursor where it is. Moving past either end is handled by the
	 * delegate.
	 */
	public boolean relative(int arg0) throws SQLException {
		return delegate().relative(arg0);
	}

	public boolean rowDeleted() throws SQLException {
		return delegate().rowDeleted();
	}

	public boolean rowInserted() throws SQLException {
		return delegate().rowInserted();
	}

	public boolean rowUpdated() throws SQLException {
		return delegate().rowUpdated();
	}

	/**
	 * Fetch hints go to the delegate, since this class keeps none of its own. getFetchDirection
	 * and getFetchSize report whatever the delegate chose to keep.
	 */
	public void setFetchDirection(int arg0) throws SQLException {
		delegate().setFetchDirection(arg0);
	}

	public void setFetchSize(int arg0) throws SQLException {
		delegate().setFetchSize(arg0);
	}

	/**
	 * Unwrapping also goes to the delegate, so asking for this wrapper's own class is answered by
	 * the delegate, which may throw.
	 */
	public <T> T unwrap(Class<T> arg0) throws SQLException {
		return delegate().unwrap(arg0);
	}

	/**
	 * The update methods change only the delegate's current row or insert row. Nothing is stored
	 * until updateRow or insertRow is called, and a read-only delegate refuses them with its own
	 * exception.
	 */
	public void updateArray(String arg0, Array arg1) throws SQLException {
		delegate().updateArray(arg0, arg1);
	}

	public void updateArray(int arg0, Array arg1) throws SQLException {
		delegate().updateArray(arg0, arg1);
	}

	/**
	 * The int-length and long-length forms stay separate so each reaches the matching delegate
	 * overload. The forms without a length leave reading to the end of the stream up to the
	 * delegate.
	 */
	public void updateAsciiStream(String arg0, InputStream arg1, int arg2) throws SQLException {
		delegate().updateAsciiStream(arg0, arg1, arg2);
	}

	public void updateAsciiStream(String arg0, InputStream arg1, long arg2) throws SQLException {
		delegate().updateAsciiStream(arg0, arg1, arg2);
	}

	public void updateAsciiStream(String arg0, InputStream arg1) throws SQLException {
		delegate().updateAsciiStream(arg0, arg1);
	}

	public void updateAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		delegate().updateAsciiStream(arg0, arg1, arg2);
	}

	public void updateAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		delegate().updateAsciiStream(arg0, arg1, arg2);
	}

	public void updateAsciiStream(int arg0, InputStream arg1) throws SQLException {
		delegate().updateAsciiStream(arg0, arg1);
	}

	public void updateBigDecimal(String arg0, BigDecimal arg1) throws SQLException {
		delegate().updateBigDecimal(arg0, arg1);
	}

	public void updateBigDecimal(int arg0, BigDecimal arg1) throws SQLException {
		delegate().updateBigDecimal(arg0, arg1);
	}

	public void updateBinaryStream(String arg0, InputStream arg1, int arg2) throws SQLException {
		delegate().updateBinaryStream(arg0, arg1, arg2);
	}

	public void updateBinaryStream(String arg0, InputStream arg1, long arg2) throws SQLException {
		delegate().updateBinaryStream(arg0, arg1, arg2);
	}

	public void updateBinaryStream(String arg0, InputStream arg1) throws SQLException {
		delegate().updateBinaryStream(arg0, arg1);
	}

	public void updateBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		delegate().updateBinaryStream(arg0, arg1, arg2);
	}

	public void updateBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		delegate().updateBinaryStream(arg0, arg1, arg2);
	}

	public void updateBinaryStream(int arg0, InputStream arg1) throws SQLException {
		delegate().updateBinaryStream(arg0, arg1);
	}

	/**
	 * As with the other stream updaters, the stream is passed on and not read here. How much of it
	 * is used, and when it is read, is up to the delegate.
	 */
	public void updateBlob(String arg0, InputStream arg1, long arg2) throws SQLException {
		delegate().updateBlob(arg0, arg1, arg2);
	}

	public void updateBlob(String arg0, InputStream arg1) throws SQLException {
		delegate().updateBlob(arg0, arg1);
	}

	public void updateBlob(String arg0, Blob arg1) throws SQLException {
		delegate().updateBlob(arg0, arg1);
	}

	public void updateBlob(int arg0, InputStream arg1, long arg2) throws SQLException {
		delegate().updateBlob(arg0, arg1, arg2);
	}

	public void updateBlob(int arg0, InputStream arg1) throws SQLException {
		delegate().updateBlob(arg0, arg1);
	}

	public void updateBlob(int arg0, Blob arg1) throws SQLException {
		delegate().updateBlob(arg0, arg1);
	}

	public void updateBoolean(String arg0, boolean arg1) throws SQLException {
		delegate().updateBoolean(arg0, arg1);
	}

	public void updateBoolean(int arg0, boolean arg1) throws SQLException {
		delegate().updateBoolean(arg0, arg1);
	}

	public void updateByte(String arg0, byte arg1) throws SQLException {
		delegate().updateByte(arg0, arg1);
	}

	public void updateByte(int arg0, byte arg1) throws SQLException {
		delegate().updateByte(arg0, arg1);
	}

	public void updateBytes(String arg0, byte[] arg1) throws SQLException {
		delegate().updateBytes(arg0, arg1);
	}

	public void updateBytes(int arg0, byte[] arg1) throws SQLException {
		delegate().updateBytes(arg0, arg1);
	}

	public void updateCharacterStream(String arg0, Reader arg1, int arg2) throws SQLException {
		delegate().updateCharacterStream(arg0, arg1, arg2);
	}

	public void updateCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
		delegate().updateCharacterStream(arg0, arg1, arg2);
	}

	public void updateCharacterStream(String arg0, Reader arg1) throws SQLException {
		delegate().updateCharacterStream(arg0, arg1);
	}

	public void updateCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException {
		delegate().updateCharacterStream(arg0, arg1, arg2);
	}

	public void updateCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		delegate().updateCharacterStream(arg0, arg1, arg2);
	}

	public void updateCharacterStream(int arg0, Reader arg1) throws SQLException {
		delegate().updateCharacterStream(arg0, arg1);
	}

	public void updateClob(String arg0, Reader arg1, long arg2) throws SQLException {
		delegate().updateClob(arg0, arg1, arg2);
	}

	public void updateClob(String arg0, Reader arg1) throws SQLException {
		delegate().updateClob(arg0, arg1);
	}

	public void updateClob(String arg0, Clob arg1) throws SQLException {
		delegate().updateClob(arg0, arg1);
	}

	public void updateClob(int arg0, Reader arg1, long arg2) throws SQLException {
		delegate().updateClob(arg0, arg1, arg2);
	}

	public void updateClob(int arg0, Reader arg1) throws SQLException {
		delegate().updateClob(arg0, arg1);
	}

	public void updateClob(int arg0, Clob arg1) throws SQLException {
		delegate().updateClob(arg0, arg1);
	}

	/**
	 * Dates, times and timestamps are passed without a Calendar, so the delegate's default time
	 * zone handling applies.
	 */
	public void updateDate(String arg0, Date arg1) throws SQLException {
		delegate().updateDate(arg0, arg1);
	}

	public void updateDate(int arg0, Date arg1) throws SQLException {
		delegate().updateDate(arg0, arg1);
	}

	public void updateDouble(String arg0, double arg1) throws SQLException {
		delegate().updateDouble(arg0, arg1);
	}

	public void updateDouble(int arg0, double arg1) throws SQLException {
		delegate().updateDouble(arg0, arg1);
	}

	public void updateFloat(String arg0, float arg1) throws SQLException {
		delegate().updateFloat(arg0, arg1);
	}

	public void updateFloat(int arg0, float arg1) throws SQLException {
		delegate().updateFloat(arg0, arg1);
	}

	public void updateInt(String arg0, int arg1) throws SQLException {
		delegate().updateInt(arg0, arg1);
	}

	public void updateInt(int arg0, int arg1) throws SQLException {
		delegate().updateInt(arg0, arg1);
	}

	public void updateLong(String arg0, long arg1) throws SQLException {
		delegate().updateLong(arg0, arg1);
	}

	public void updateLong(int arg0, long arg1) throws SQLException {
		delegate().updateLong(arg0, arg1);
	}

	public void updateNCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
		delegate().updateNCharacterStream(arg0, arg1, arg2);
	}

	public void updateNCharacterStream(String arg0, Reader arg1) throws SQLException {
		delegate().updateNCharacterStream(arg0, arg1);
	}

	public void updateNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		delegate().updateNCharacterStream(arg0, arg1, arg2);
	}

	public void updateNCharacterStream(int arg0, Reader arg1) throws SQLException {
		delegate().updateNCharacterStream(arg0, arg1);
	}

	public void updateNClob(String arg0, Reader arg1, long arg2) throws SQLException {
		delegate().updateNClob(arg0, arg1, arg2);
	}

	public void updateNClob(String arg0, Reader arg1) throws SQLException {
		delegate().updateNClob(arg0, arg1);
	}

	public void updateNClob(String arg0, NClob arg1) throws SQLException {
		delegate().updateNClob(arg0, arg1);
	}

	public void updateNClob(int arg0, Reader arg1, long arg2) throws SQLException {
		delegate().updateNClob(arg0, arg1, arg2);
	}

	public void updateNClob(int arg0, Reader arg1) throws SQLException {
		delegate().updateNClob(arg0, arg1);
	}

	public void updateNClob(int arg0, NClob arg1) throws SQLException {
		delegate().updateNClob(arg0, arg1);
	}

	public void updateNString(String arg0, String arg1) throws SQLException {
		delegate().updateNString(arg0, arg1);
	}

	public void updateNString(int arg0, String arg1) throws SQLException {
		delegate().updateNString(arg0, arg1);
	}

	/**
	 * Sets the column to SQL NULL in the delegate's current row or insert row. Like the other
	 * updaters, it takes effect only after updateRow or insertRow.
	 */
	public void updateNull(String arg0) throws SQLException {
		delegate().updateNull(arg0);
	}

	public void updateNull(int arg0) throws SQLException {
		delegate().updateNull(arg0);
	}

	/**
	 * arg2 is forwarded as given. Under the contract it is the scale for decimal and numeric
	 * values and the length for stream and reader values.
	 */
	public void updateObject(String arg0, Object arg1, int arg2) throws SQLException {
		delegate().updateObject(arg0, arg1, arg2);
	}

	public void updateObject(String arg0, Object arg1) throws SQLException {
		delegate().updateObject(arg0, arg1);
	}

	public void updateObject(int arg0, Object arg1, int arg2) throws SQLException {
		delegate().updateObject(arg0, arg1, arg2);
	}

	public void updateObject(int arg0, Object arg1) throws SQLException {
		delegate().updateObject(arg0, arg1);
	}

	public void updateRef(String arg0, Ref arg1) throws SQLException {
		delegate().updateRef(arg0, arg1);
	}

	public void updateRef(int arg0, Ref arg1) throws SQLException {
		delegate().updateRef(arg0, arg1);
	}

	/**
	 * Writes the pending column updates of the current row through the delegate. Moving the cursor
	 * before this call drops them, as the ResultSet contract states.
	 */
	public void updateRow() throws SQLException {
		delegate().updateRow();
	}

	public void updateRowId(String arg0, RowId arg1) throws SQLException {
		delegate().updateRowId(arg0, arg1);
	}

	public void updateRowId(int arg0, RowId arg1) throws SQLException {
		delegate().updateRowId(arg0, arg1);
	}

	public void updateSQLXML(String arg0, SQLXML arg1) throws SQLException {
		delegate().updateSQLXML(arg0, arg1);
	}

	public void updateSQLXML(int arg0, SQLXML arg1) throws SQLException {
		delegate().updateSQLXML(arg0, arg1);
	}

	public void updateShort(String arg0, short arg1) throws SQLException {
		delegate().updateShort(arg0, arg1);
	}

	public void updateShort(int arg0, short arg1) throws SQLException {
		delegate().updateShort(arg0, arg1);
	}

	public void updateString(String arg0, String arg1) throws SQLException {
		delegate().updateString(arg0, arg1);
	}

	public void updateString(int arg0, String arg1) throws SQLException {
		delegate().updateString(arg0, arg1);
	}

	public void updateTime(String arg0, Time arg1) throws SQLException {
		delegate().updateTime(arg0, arg1);
	}

	public void updateTime(int arg0, Time arg1) throws SQLException {
		delegate().updateTime(arg0, arg1);
	}

	public void updateTimestamp(String arg0, Timestamp arg1) throws SQLException {
		delegate().updateTimestamp(arg0, arg1);
	}

	public void updateTimestamp(int arg0, Timestamp arg1) throws SQLException {
		delegate().updateTimestamp(arg0, arg1);
	}

	/**
	 * Call this after a getter on the same row. It reports whether the last column read from the
	 * delegate was SQL NULL, so the getter and this call must reach the same delegate object.
	 */
	public boolean wasNull() throws SQLException {
		return delegate().wasNull();
	}
}
