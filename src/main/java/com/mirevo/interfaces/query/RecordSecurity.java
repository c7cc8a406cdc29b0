package com.mirevo.interfaces.query;

import java.util.Vector;

/**
 * The record level security of a data set: which users see all records, and the conditions
 * that limit the records of the others.
 */
public interface RecordSecurity {
	/**
	 * True when the user sees every record, unlimited by any condition.
	 */
	public boolean isAdmin(String user);

	/**
	 * @return the SecurityFilterInfo conditions of the user, or null when there are none
	 */
	public Vector getSecuByUser(String user);
}
