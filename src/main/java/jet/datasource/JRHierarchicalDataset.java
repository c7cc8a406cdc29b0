package jet.datasource;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The data a hierarchical (HDS) user data source hands out; the column values of its current
 * row are read by position, as from a result set.
 */
public interface JRHierarchicalDataset
{
	/**
	 * index is the column position in the current row, as in a result set.
	 */
	Array getArray(int index) throws SQLException;

	InputStream getBinaryStream(int index) throws SQLException;

	byte getByte(int index) throws SQLException;

	byte[] getBytes(int index) throws SQLException;

	float getFloat(int index) throws SQLException;

	short getShort(int index) throws SQLException;

	Timestamp getTimestamp(int index) throws SQLException;

	String getString(int index) throws SQLException;

	boolean getBoolean(int index) throws SQLException;

	/**
	 * The primitive getters return a value even for SQL null; call wasNull afterwards to tell the
	 * two apart.
	 */
	int getInt(int index) throws SQLException;

	long getLong(int index) throws SQLException;

	double getDouble(int index) throws SQLException;

	BigDecimal getBigDecimal(int index) throws SQLException;

	Date getDate(int index) throws SQLException;

	Time getTime(int index) throws SQLException;

	/**
	 * Tells whether the last value read was SQL null.
	 */
	boolean wasNull() throws SQLException;
}
