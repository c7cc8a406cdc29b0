package com.mirevo.api.datatypes;

/**
 * A timestamp value of the data service (SQL type TIMESTAMP): epoch milliseconds plus the
 * nanoseconds of the second.
 */
public interface Timestamp {
	public long getTime();

	public int getNanos();

	/** Orders two values by their epoch milliseconds, then by their nanoseconds. */
	public default int compareTo(Timestamp other) {
		int c = Long.compare(getTime(), other.getTime());
		// Nanos decide only on equal milliseconds: (1000, 5) comes before (1000, 7) but after
		// (999, 9).
		return c != 0 ? c : Integer.compare(getNanos(), other.getNanos());
	}

	public default boolean before(Timestamp other) {
		return compareTo(other) < 0;
	}

	public default boolean after(Timestamp other) {
		return compareTo(other) > 0;
	}
}
