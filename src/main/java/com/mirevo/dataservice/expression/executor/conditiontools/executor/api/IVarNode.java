/*
 * Narrows a value holder to one value. It adds getters without an index and a char overload of
 * putValue, whose matching getter, getChar, returns a String.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A single value of a filter expression.
 */
public interface IVarNode extends IVar {

	BigDecimal getBigDecimal();

	BigInteger getBigInteger();

	boolean getBoolean();

	Date getDate();

	double getDouble();

	long getLong();

	String getString();

	String getChar();

	Time getTime();

	Timestamp getTimestamp();

	void putValue(char value);
}
