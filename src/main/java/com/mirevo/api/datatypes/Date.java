package com.mirevo.api.datatypes;

/**
 * A date value of the data service (SQL type DATE), held as epoch milliseconds.
 */
public interface Date {
	public long getTime();
}
