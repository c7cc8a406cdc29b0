package com.mirevo.api.datatypes;

/**
 * A time value of the data service (SQL type TIME), held as epoch milliseconds.
 */
public interface Time {
	public long getTime();
}
