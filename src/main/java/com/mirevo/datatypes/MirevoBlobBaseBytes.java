/*
 * Keeps a blob's bytes in memory, with null read as no bytes, and copies out 1-based ranges.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Blob;

/**
 * A blob held in memory as a byte array.
 */
public class MirevoBlobBaseBytes implements Blob {
	protected byte[] bytes;

	public MirevoBlobBaseBytes(byte[] bytes) {
		this.bytes = bytes == null ? new byte[0] : bytes;
	}

	public long length() {
		return bytes.length;
	}

	public byte[] getBytes(long pos, int length) {
		int from = (int) (pos - 1);
		if (from < 0 || from > bytes.length) {
			throw new IndexOutOfBoundsException("position " + pos + " out of 1.." + (bytes.length + 1));
		}
		// A range past the end is cut short: for 5 bytes, position 4 and length 10 give 2 bytes,
		// and position 6 gives none.
		int len = Math.max(0, Math.min(length, bytes.length - from));
		byte[] result = new byte[len];
		System.arraycopy(bytes, from, result, 0, len);
		return result;
	}
}
