/*
 * Declares typed getters for the columns of a relation's current row, one for each Java type, on
 * the pattern of a JDBC ResultSet. It adds wasNull to tell a null column from a primitive default.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * Reads the columns of the current row of a relation. Column indexes start at 1, as in JDBC.
 */
public interface JRelationAccessor {

	boolean wasNull() throws DSException;

	boolean getBoolean(int column) throws DSException;

	int getInt(int column) throws DSException;

	long getLong(int column) throws DSException;

	float getFloat(int column) throws DSException;

	double getDouble(int column) throws DSException;

	BigDecimal getBigDecimal(int column) throws DSException;

	String getString(int column) throws DSException;

	/**
	 * Returns the project's own Date type, not java.sql.Date, and Time and Timestamp below follow
	 * the same rule, so a caller that hands values to JDBC must convert them.
	 */
	Date getDate(int column) throws DSException;

	Time getTime(int column) throws DSException;

	Timestamp getTimestamp(int column) throws DSException;

	Object getObject(int column) throws DSException;
}
