package com.mirevo.jdbc;

/**
 * The columns of a result of the object data source, in result order.
 */
public class JMetaData {
	private ColumnDesc[] descs;

	public JMetaData(ColumnDesc[] descs) {
		// The array is kept as given, so later changes by the caller show here.
		this.descs = descs;
	}
}
