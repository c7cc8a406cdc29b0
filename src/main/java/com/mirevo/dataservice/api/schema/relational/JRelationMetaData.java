package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

/**
 * The columns of a relation. Column indexes start at 1, as in JDBC.
 */
public interface JRelationMetaData {

	int getColumnCount() throws DSException;

	/**
	 * Column runs from 1 to getColumnCount, so 1 is the first column.
	 */
	JAttribute getAttribute(int column) throws DSException;

	/**
	 * Same columns as getAttribute, in column order.
	 */
	JAttribute[] getAttributes() throws DSException;

	/**
	 * @return the 1-based index of the column with this alias or name (case ignored), or -1
	 */
	int findColumn(String columnName) throws DSException;

	String getColumnName(int column) throws DSException;

	int getColumnType(int column) throws DSException;

	int getPrecision(int column) throws DSException;

	int getScale(int column) throws DSException;

	int isNullable(int column) throws DSException;

	boolean isCurrency(int column) throws DSException;

	/**
	 * Writes the columns to the debug log.
	 */
	void dump() throws DSException;
}
