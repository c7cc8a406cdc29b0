package com.mirevo.api.datatypes;

/**
 * A character large object of the data service; positions start at 1, as in JDBC.
 */
public interface Clob {
	public long length();

	/**
	 * pos counts from 1, so the first character is at position 1.
	 */
	public String getSubString(long pos, int length);
}
