/*
 * Describes a fixed three-column result of flag (INTEGER), name (VARCHAR) and RecordIndex (ARRAY).
 * Column facts come from parallel arrays, and every other question is answered with false, zero or
 * an exception.
 */
package jet.dataengine.groupengine.group;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class PLSMetaData implements ResultSetMetaData {

	public static final int USER = 0;
	public static final int GROUP = 1; 
	public static final int ROLE = 2; 
	/**
	 * The arrays are parallel and indexed by JDBC column number minus one, so column 1 maps to
	 * slot 0 and any column outside 1 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	String[] columnNames = { "flag", "name", "RecordIndex" };
	int[] columnIds = { 1, 2, 3 };
	int[] columnTypes = { Types.INTEGER, Types.VARCHAR, Types.ARRAY };
	int[] precisions = { 1, 255, Integer.MAX_VALUE };
	int[] scales = { 0, 0, 0 };
	
	public String getCatalogName(int column) throws SQLException {
		throw new SQLException();
	}

	public String getColumnClassName(int column) throws SQLException {
		throw new SQLException();
	}

	/**
	 * Hard-coded to match the array lengths; adding a column means changing the arrays and this
	 * value together.
	 */
	public int getColumnCount() throws SQLException {
		return 3;
	}

	/**
	 * Every column reports the same width, whatever its precision.
	 */
	public int getColumnDisplaySize(int column) throws SQLException {
		return 100;
	}

	public String getColumnLabel(int column) throws SQLException {
		return columnNames[column-1];
	}

	public String getColumnName(int column) throws SQLException {
		return columnNames[column-1];
	}

	public int getColumnType(int column) throws SQLException {
		return columnTypes[column-1];
	}

	public String getColumnTypeName(int column) throws SQLException {
		throw new SQLException();
	}

	public int getPrecision(int column) throws SQLException {
		return precisions[column-1];
	}

	public int getScale(int column) throws SQLException {
		return scales[column-1];
	}

	public String getSchemaName(int column) throws SQLException {
		throw new SQLException();
	}

	public String getTableName(int column) throws SQLException {
		throw new SQLException();
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		return false;
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		return false;
	}

	public boolean isCurrency(int column) throws SQLException {
		return false;
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	/**
	 * 0 is ResultSetMetaData.columnNoNulls, reported for all columns.
	 */
	public int isNullable(int column) throws SQLException {
		return 0;
	}

	public boolean isReadOnly(int column) throws SQLException {
		return false;
	}

	public boolean isSearchable(int column) throws SQLException {
		return false;
	}

	public boolean isSigned(int column) throws SQLException {
		return false;
	}

	public boolean isWritable(int column) throws SQLException {
		return false;
	}

	/**
	 * The wrapper methods throw instead of answering, so callers cannot unwrap this object.
	 */
	public boolean isWrapperFor(Class iface) throws SQLException {
		throw new SQLException(new UnsupportedOperationException(
			"Do not support this operation!"));
	}

	public Object unwrap(Class iface) throws SQLException {
		throw new SQLException(new UnsupportedOperationException(
		"Do not support this operation!"));
	}
	
}
