package com.mirevo.dataservice.expression.context;

import jet.dataengine.api.DSException;

/**
 * What an expression knows of the type of a value: its SQL type, and the bytes a value of it
 * takes, which subclasses set for the types they describe.
 */
public abstract class DataTypeInfo {
	protected int dataType;

	/**
	 * This constructor leaves it at 0; subclasses set it for the types they describe.
	 */
	protected int typeSize;

	public DataTypeInfo(int dataType) throws DSException {
		this.dataType = dataType;
	}
}
