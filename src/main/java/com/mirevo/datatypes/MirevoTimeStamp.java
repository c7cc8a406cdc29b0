/*
 * A java.sql.Timestamp typed as the service's timestamp; with no argument it holds the current
 * time.
 */
package com.mirevo.datatypes;

/**
 * The data service's timestamp value.
 */
public class MirevoTimeStamp extends java.sql.Timestamp implements com.mirevo.api.datatypes.Timestamp {
	private static final long serialVersionUID = 1L;

	public MirevoTimeStamp() {
		this(System.currentTimeMillis());
	}

	public MirevoTimeStamp(long time) {
		super(time);
	}
}
