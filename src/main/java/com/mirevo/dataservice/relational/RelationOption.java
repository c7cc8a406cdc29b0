package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.atapter.QueryOption;

/**
 * How a relation pool keeps its rows: the memory of the first level cache in KB (pages beyond it
 * go to temporary files), the memory of the second level, and whether swapped pages are deflated.
 */
public class RelationOption {

	/** The first level memory, in KB, when no option sets it. */
	public static final int DEFAULT_LEVEL_ONE_MEMORY = 1024;

	/**
	 * In KB: 1024 is one megabyte.
	 */
	private int levelOneMemorySize = DEFAULT_LEVEL_ONE_MEMORY;

	/**
	 * Stays 0 unless setLevelTwoMemeorySize is called; the query constructor does not set it.
	 */
	private int levelTwoMemorySize = 0;

	private boolean cacheZip = false;

	private JAttribute[] attributes;

	private SpecialFields specialFields;

	/**
	 * No limit unless a query option sets one.
	 */
	private long maxRows = QueryOption.UNLIMITE_VALUE;

	private long maxDuration = QueryOption.UNLIMITE_VALUE;

	public RelationOption() {
	}

	/**
	 * The option of a pool holding the rows of a query: its columns, and the limits of the
	 * query's option (a limit below 1 is none).
	 */
	public RelationOption(QueryOption queryOption, JAttribute[] attributes, SpecialFields specialFields) {
		// Only the columns, the special fields, the limits and the zip flag come from the query;
		// both memory sizes keep their defaults.
		this.attributes = attributes;
		this.specialFields = specialFields;
		this.maxRows = queryOption.getMaxRows();
		this.maxDuration = queryOption.getMaxDuration();
		this.cacheZip = queryOption.isCacheZip();
	}

	/**
	 * @return the columns of the rows, null when the option names none
	 */
	public JAttribute[] getAttributes() {
		return attributes;
	}

	public SpecialFields getSpecialFields() {
		return specialFields;
	}

	public long getMaxRows() {
		return maxRows;
	}

	/**
	 * @return the longest time to fetch, in milliseconds
	 */
	public long getMaxDuration() {
		return maxDuration;
	}

	public int getLevelOneMemorySize() {
		return levelOneMemorySize;
	}

	public void setLevelOneMemorySize(int size) {
		this.levelOneMemorySize = size;
	}

	public int getLevelTwoMemorySize() {
		return levelTwoMemorySize;
	}

	public void setLevelTwoMemeorySize(int size) {
		this.levelTwoMemorySize = size;
	}

	public boolean isCacheZip() {
		return cacheZip;
	}

	public void setCacheZip(boolean cacheZip) {
		this.cacheZip = cacheZip;
	}
}
