package com.mirevo.datatypes;

import java.sql.SQLException;

/**
 * A data service blob read from a JDBC blob: the bytes are copied out when it is made.
 */
public class MirevoBlob extends MirevoBlobBaseBytes {
	public MirevoBlob(java.sql.Blob blob) throws SQLException {
		// Blob positions start at 1. A length above Integer.MAX_VALUE overflows the int cast.
		super(blob.getBytes(1L, (int) blob.length()));
	}
}
