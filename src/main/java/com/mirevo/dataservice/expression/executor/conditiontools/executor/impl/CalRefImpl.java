package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICal;

import jet.connect.DbColDesc;

/**
 * A reference that a special function reads: besides the column value it keeps the column
 * descriptor, bound when the filter binds its variables.
 */
public class CalRefImpl extends RefImpl implements ICal {

	/**
	 * Null until setColDesc is called.
	 */
	private DbColDesc colDesc = null;

	public CalRefImpl(String aRefName) {
		super(aRefName);
	}

	@Override
	public DbColDesc getColDesc() {
		return colDesc;
	}

	@Override
	public void setColDesc(DbColDesc colDesc) {
		this.colDesc = colDesc;
	}

	/** A reference (variable and reference bits) that is also calculated (sign bit). */
	@Override
	public int FilterType() {
		// The sign bit makes the type negative, so ExpTypes.isCalculateEXP holds unless the
		// reference type has the 0x1000 bit.
		return 0x80000000 | super.FilterType();
	}
}
