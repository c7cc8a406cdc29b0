package com.mirevo.dataservice.util;

import jet.dataengine8.core.queryengine.transform.JoinObject;

/**
 * Shared empty arrays, the ones toArray calls take for their type.
 */
public final class SFT {
	/**
	 * Safe to share only because an empty array cannot be changed.
	 */
	public static final String[] ZERO_STRING_ARRAY = new String[0];

	public static final JoinObject[] ZERO_JOINOBJECT_ARRAY = new JoinObject[0];

	private SFT() {
	}
}
