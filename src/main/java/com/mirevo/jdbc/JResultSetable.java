package com.mirevo.jdbc;

import java.sql.SQLException;

import jet.connect.DbValue;

/**
 * The rows an object data source gives for some columns, read record by record.
 */
public interface JResultSetable {
	/**
	 * Reads the tables of the columns.
	 */
	void init(ColumnDesc[] descs) throws SQLException;

	/**
	 * Counts only records read so far, so it is not the total until nextRecord has returned false.
	 */
	ColumnDesc[] getColDescs() throws SQLException;

	/**
	 * Fills the values of record i.
	 */
	void getRecord(DbValue[] records, int i) throws SQLException;

	/**
	 * Fills the values of the next record.
	 * @return false after the last record
	 */
	boolean nextRecord(DbValue[] records) throws SQLException;

	JMetaData getMetaData() throws SQLException;

	/**
	 * @return the number of records read so far
	 */
	int size() throws SQLException;
}
