package com.mirevo.dataservice.relational;

/**
 * How a relation pool keeps its rows: the memory of the first level cache in KB (pages beyond it
 * go to temporary files), the memory of the second level, and whether swapped pages are deflated.
 */
public class RelationOption {

	/** The first level memory, in KB, when no option sets it. */
	public static final int DEFAULT_LEVEL_ONE_MEMORY = 1024;

	private int levelOneMemorySize = DEFAULT_LEVEL_ONE_MEMORY;

	private int levelTwoMemorySize = 0;

	private boolean cacheZip = false;

	public RelationOption() {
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
