package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

/**
 * A cursor over the row ids of a relation. Positions start at 1; position 0 is before the first
 * row and size()+1 after the last, as in a JDBC result set.
 */
public interface IRowID {

	/**
	 * @return the row id at the given position
	 */
	int getRowID(int position) throws DSException;

	/**
	 * Only meaningful while currentRowIDIsAvailable is true, that is, at a position from 1 to
	 * size().
	 */
	int getCurrentRowID() throws DSException;

	boolean currentRowIDIsAvailable() throws DSException;

	IntList getRowIDs() throws DSException;

	int size() throws DSException;

	boolean next() throws DSException;

	void beforeFirst() throws DSException;

	void afterLast() throws DSException;

	boolean first() throws DSException;

	boolean isAfterLast() throws DSException;

	boolean isBeforeFirst() throws DSException;

	boolean isFirst() throws DSException;

	boolean isLast() throws DSException;

	boolean last() throws DSException;

	boolean previous() throws DSException;

	/**
	 * Moves by rows from the current position. In BaseRowID, a target outside 1..size() leaves the
	 * cursor before first or after last and returns false.
	 */
	boolean relative(int rows) throws DSException;

	void setFetchDirection(int direction) throws DSException;

	void setFetchSize(int rows) throws DSException;

	void clearWarnings() throws DSException;

	void getWarnings() throws DSException;

	int getFetchDirection() throws DSException;

	int getFetchSize() throws DSException;

	/**
	 * The row count as a long; in BaseRowID this is size().
	 */
	long getExtent() throws DSException;

	/**
	 * Uses the same 1-based numbering as getRowID, with 0 and size()+1 as the outside positions.
	 */
	void setPosition(long position) throws DSException;

	/**
	 * 0 before the first row, size()+1 after the last.
	 */
	long getPosition() throws DSException;

	/**
	 * @return whether every row id is known, so size() needs no further work
	 */
	boolean isFinished();

	/**
	 * @return the position of the given row id, or -1 when it is not in this cursor
	 */
	int getPosition(int rowId);
}
