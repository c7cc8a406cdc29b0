package com.mirevo.datatypes;

import java.sql.SQLException;

/**
 * A data service array read from a JDBC array: the items are copied out when it is made.
 */
public class MirevoArray extends MirevoArrayBaseObject {
	public MirevoArray(java.sql.Array array) throws SQLException {
		// Both calls go to the driver, so a failure surfaces as SQLException from this
		// constructor.
		super(array.getBaseType(), array.getArray());
	}
}
