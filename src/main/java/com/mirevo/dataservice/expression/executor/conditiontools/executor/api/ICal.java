package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.connect.DbColDesc;

/**
 * A variable that a calculation reads: it carries the column descriptor of its tuple column, so
 * the calculation can build values of the column's type.
 */
public interface ICal extends IVar {

	DbColDesc getColDesc();

	/**
	 * Left null until the filter binds its variables.
	 */
	void setColDesc(DbColDesc colDesc);
}
