package com.mirevo.interfaces.query;

/**
 * One condition of record level security: a column, an operator and the value (or, for IN, the
 * list of values) the column is compared with.
 */
public interface SecurityFilterInfo {
	public String getColumn();

	public String getOperator();

	/**
	 * For IN, this one string holds the whole list of values.
	 */
	public String getValue();
}
