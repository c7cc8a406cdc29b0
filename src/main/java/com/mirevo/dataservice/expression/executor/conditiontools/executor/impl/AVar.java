/*
 * Gives IVar a base that does nothing: every getter answers null, false or 0, every putValue and
 * putNull discards its argument, and clear has no effect, so a subclass overrides only what it
 * really stores. The only real state is the case-sensitivity flag, which setCaseSensitive writes
 * and getCaseSensitive reads back.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.expression.ConditionException;

/**
 * Default implementation of IVar with empty method bodies.
 * 
 */

public class AVar implements IVar {

	/**
	 * Starts false, and it is the only value this class keeps between calls.
	 */
	boolean caseSensitive = false;

	public AVar() {
	}

	public void clear() {
	}

	public boolean contentNull() {
		return false;
	}

	public BigDecimal getBigDecimal(int intIndex) {
		return null;
	}

	public boolean getBoolean(int intIndex) {
		return false;
	}

	public int getDataType() {
		return 0;
	}

	public Date getDate(int intIndex) {
		return null;
	}

	public double getDouble(int intIndex) {
		return 0;
	}

	public String getString(int intIndex) {
		return null;
	}

	public Time getTime(int intIndex) {
		return null;
	}

	public Timestamp getTimestamp(int intIndex) {
		return null;
	}

	public boolean isNull() {
		return false;
	}

	public void putNull() {
	}

	public void putValue(BigDecimal value) {
	}

	public void putValue(BigInteger value) {
	}

	public void putValue(boolean value) {
	}

	public void putValue(byte value) {
	}

	public void putValue(Date value) {
	}

	public void putValue(double value) {
	}

	public void putValue(float value) {
	}

	public void putValue(int value) {
	}

	public void putValue(long value) {
	}

	public void putValue(short value) {
	}

	public void putValue(String value) {
	}

	public void putValue(Time value) {
	}

	public void putValue(Timestamp value) {
	}

	/**
	 * Reports zero entries, which matches getters that hand back no data.
	 */
	public int size() {
		return 0;
	}

	public void setDataType(int type) {
	}

	public int FilterType() {
		return 0;
	}

	/**
	 * Returns null, so string concatenation that includes this result prints the text null unless
	 * a subclass overrides it.
	 */
	public String toExpString() throws ConditionException {
		return null;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public boolean getCaseSensitive() {
		return caseSensitive;
	}
}
