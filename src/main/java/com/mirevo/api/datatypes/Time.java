package com.mirevo.api.datatypes;

/**
 * A time value of the data service (SQL type TIME), held as epoch milliseconds.
 */
public interface Time {
	public long getTime();

	/** Orders two values by their epoch milliseconds. */
	public default int compareTo(Time other) {
		// Long.compare cannot overflow the way subtracting two far-apart epoch values can.
		return Long.compare(getTime(), other.getTime());
	}

	public default boolean before(Time other) {
		return compareTo(other) < 0;
	}

	public default boolean after(Time other) {
		return compareTo(other) > 0;
	}
}
