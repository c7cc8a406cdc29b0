package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Array;

/**
 * An array held in memory: the type code of its items and the Java array of them.
 */
public class MirevoArrayBaseObject implements Array {
	protected int baseType;
	protected Object array;

	public MirevoArrayBaseObject(int baseType, Object array) {
		this.baseType = baseType;
		// The array is kept as given, so changes to it show through getArray.
		this.array = array;
	}

	public int getBaseType() {
		return baseType;
	}

	public Object getArray() {
		return array;
	}
}
