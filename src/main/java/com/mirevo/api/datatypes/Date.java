package com.mirevo.api.datatypes;

/**
 * A date value of the data service (SQL type DATE), held as epoch milliseconds.
 */
public interface Date {
	public long getTime();

	/** Orders two values by their epoch milliseconds. */
	public default int compareTo(Date other) {
		// Long.compare cannot overflow the way subtracting two far-apart epoch values can.
		return Long.compare(getTime(), other.getTime());
	}

	public default boolean before(Date other) {
		return compareTo(other) < 0;
	}

	public default boolean after(Date other) {
		return compareTo(other) > 0;
	}
}
