package com.mirevo.dataservice.relational.swap;

/**
 * Told when a pool has read all the rows of its source.
 */
public interface RowDataPoolListener {

	/**
	 * Called from the finally block of fetchData, so also after a failed or canceled fetch.
	 */
	void fetchDataCompleted();
}
