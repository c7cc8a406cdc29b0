/*
 * Presents an int array as a java.sql.Array of INTEGER values; only the whole-array getArray and
 * the base type methods return data, and every other accessor throws SQLException.
 */
package jet.dataengine.groupengine.group;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

public class PLSArray implements Array {

	int[] elements;

	PLSArray()
	{
	}
	
	/**
	 * Keeps the reference as given; elements stays null until this is called.
	 */
	void setElements(int[] elements) {
		this.elements = elements;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made by the caller show through;
	 * after free it returns null.
	 */
	public Object getArray() throws SQLException {
		return elements;
	}

	public Object getArray(long index, int count) throws SQLException {
		throw new SQLException();
	}

	public int getBaseType() throws SQLException {
		return Types.INTEGER;
	}

	public String getBaseTypeName() throws SQLException {
		return "INTEGER";
	}

	public ResultSet getResultSet() throws SQLException {
		throw new SQLException();
	}

	public ResultSet getResultSet(long index, int count) throws SQLException
	{
		throw new SQLException();
	}

	public void free() throws SQLException {
		elements = null;
	}
	
	public Object getArray(Map map) throws SQLException {
		throw new SQLException(new UnsupportedOperationException(
			"Do not support this operation!"));
	}

	public Object getArray(long index, int count, Map map) throws SQLException 
	{
		throw new SQLException(new UnsupportedOperationException(
			"Do not support this operation!"));
	}

	public ResultSet getResultSet(Map map) throws SQLException {
		throw new SQLException(new UnsupportedOperationException(
			"Do not support this operation!"));
	}

	public ResultSet getResultSet(long index, int count, Map map) throws SQLException {
		throw new SQLException(new UnsupportedOperationException(
			"Do not support this operation!"));
	}

}
