package com.mirevo.api.datatypes;

/**
 * A timestamp value of the data service (SQL type TIMESTAMP): epoch milliseconds plus the
 * nanoseconds of the second.
 */
public interface Timestamp {
	public long getTime();

	public int getNanos();
}
