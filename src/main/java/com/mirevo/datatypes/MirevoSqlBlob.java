/*
 * Adapts a data service blob to java.sql.Blob for JDBC callers: reads and streams pass through to
 * the wrapped blob, with out-of-range positions turned into SQLException, every write throws
 * SQLFeatureNotSupportedException, and free swaps in an empty blob.
 */
package com.mirevo.datatypes;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * A read-only JDBC blob view of a data service blob.
 */
public class MirevoSqlBlob implements java.sql.Blob {
	private com.mirevo.api.datatypes.Blob blob;

	public MirevoSqlBlob(com.mirevo.api.datatypes.Blob blob) {
		this.blob = blob;
	}

	public long length() throws SQLException {
		return blob.length();
	}

	public byte[] getBytes(long pos, int length) throws SQLException {
		try {
			return blob.getBytes(pos, length);
		} catch (IndexOutOfBoundsException e) {
			// Range errors of the wrapped blob surface as SQLException, the only checked exception
			// these JDBC methods declare.
			throw new SQLException(e.getMessage());
		}
	}

	public InputStream getBinaryStream() throws SQLException {
		return getBinaryStream(1L, length());
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		return new ByteArrayInputStream(getBytes(pos, (int) length));
	}

	public long position(byte[] pattern, long start) throws SQLException {
		byte[] all = getBytes(1L, (int) length());
		// Searches by brute force from the 1-based start: in bytes 1 2 3 2 3, pattern 2 3 from
		// start 3 matches at index 3 and returns 4; a start below 1 or no match gives -1.
		outer: for (int i = (int) start - 1; i >= 0 && i + pattern.length <= all.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (all[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i + 1;
		}
		return -1;
	}

	public long position(java.sql.Blob pattern, long start) throws SQLException {
		return position(pattern.getBytes(1L, (int) pattern.length()), start);
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		throw new SQLFeatureNotSupportedException("read-only blob");
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		throw new SQLFeatureNotSupportedException("read-only blob");
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException("read-only blob");
	}

	public void truncate(long len) throws SQLException {
		throw new SQLFeatureNotSupportedException("read-only blob");
	}

	public void free() throws SQLException {
		// Later reads see an empty blob rather than the old bytes.
		blob = new MirevoBlobBaseBytes(null);
	}
}
