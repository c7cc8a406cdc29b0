package com.mirevo.datatypes;

import java.sql.SQLException;

/**
 * A data service clob read from a JDBC clob: the text is copied out when it is made.
 */
public class MirevoClob extends MirevoClobBaseString {
	public MirevoClob(java.sql.Clob clob) throws SQLException {
		// Substring positions start at 1. A length above Integer.MAX_VALUE overflows the int cast.
		super(clob.getSubString(1L, (int) clob.length()));
	}
}
