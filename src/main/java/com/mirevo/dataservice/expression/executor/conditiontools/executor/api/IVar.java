/*
 * Declares a value holder. Values go in through putNull or through putValue, which has one
 * overload per numeric, boolean, string and date-time type, and come out through typed getters
 * that take an index. A data type code and a case-sensitivity flag travel with the value.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * A value place of a filter expression, filled from a tuple column before each evaluation.
 */
public interface IVar extends IFilterExpression {

	void clear();

	boolean contentNull();

	BigDecimal getBigDecimal(int index);

	boolean getBoolean(int index);

	int getDataType();

	void setDataType(int type);

	Date getDate(int index);

	double getDouble(int index);

	String getString(int index);

	Time getTime(int index);

	Timestamp getTimestamp(int index);

	boolean isNull();

	/**
	 * Marks the holder as null; the null tests and AndImpl read this back through isNull.
	 */
	void putNull();

	void putValue(BigDecimal value);

	void putValue(BigInteger value);

	void putValue(boolean value);

	void putValue(byte value);

	void putValue(Date value);

	void putValue(double value);

	void putValue(float value);

	void putValue(int value);

	void putValue(long value);

	void putValue(short value);

	void putValue(String value);

	void putValue(Time value);

	void putValue(Timestamp value);

	int size();

	void setCaseSensitive(boolean caseSensitive);

	boolean getCaseSensitive();
}
