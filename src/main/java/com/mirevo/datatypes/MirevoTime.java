/*
 * A java.sql.Time typed as the service's time; with no argument it holds the current time.
 */
package com.mirevo.datatypes;

/**
 * The data service's time value.
 */
public class MirevoTime extends java.sql.Time implements com.mirevo.api.datatypes.Time {
	private static final long serialVersionUID = 1L;

	public MirevoTime() {
		this(System.currentTimeMillis());
	}

	public MirevoTime(long time) {
		super(time);
	}
}
