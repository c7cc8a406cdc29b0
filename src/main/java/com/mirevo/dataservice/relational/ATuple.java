package com.mirevo.dataservice.relational;

/**
 * Base of the tuples that read their values from elsewhere (another tuple, a cube node) for the
 * row chosen by init.
 */
public abstract class ATuple implements ITuple {

	/**
	 * Holds no state; each subclass keeps its own source and reads the row that init chose.
	 */
	protected ATuple() {
	}
}
