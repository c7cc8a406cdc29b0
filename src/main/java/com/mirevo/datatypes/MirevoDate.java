/*
 * A java.sql.Date typed as the service's date; with no argument it holds the current time.
 */
package com.mirevo.datatypes;

/**
 * The data service's date value.
 */
public class MirevoDate extends java.sql.Date implements com.mirevo.api.datatypes.Date {
	private static final long serialVersionUID = 1L;

	public MirevoDate() {
		this(System.currentTimeMillis());
	}

	public MirevoDate(long time) {
		super(time);
	}
}
