package com.mirevo.api.datatypes;

/**
 * A binary large object of the data service; positions start at 1, as in JDBC.
 */
public interface Blob {
	public long length();

	/**
	 * pos counts from 1, so the first byte is at position 1.
	 */
	public byte[] getBytes(long pos, int length);
}
