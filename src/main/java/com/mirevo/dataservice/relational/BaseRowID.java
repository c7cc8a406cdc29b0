/*
 * Implements a scrollable cursor over a contiguous range of row ids, navigated in the JDBC manner,
 * where 0 is before the first row and size()+1 is after the last. Absolute and relative moves go
 * through moveTo, which clamps any target outside the rows to one of those two ends. Navigation
 * reads the count through size() rather than the field, so subclasses that override size() and
 * getRowID reuse the same movement logic. Fetch direction and size are only stored and read back.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import jet.dataengine.api.DSException;

/**
 * Cursor positions over row ids: position p (1..size) stands for row id base + p, unless the
 * subclass IntListRowID names the row ids itself.
 */
public class BaseRowID implements IRowID {

	private final int base;

	/**
	 * Read directly only by size() and getPosition(int); the other methods ask size() for the
	 * count.
	 */
	private final int size;

	/**
	 * Stays within 0..size()+1; it is protected so subclasses can read it.
	 */
	protected int position = 0;

	private int fetchDirection = 1000; // java.sql.ResultSet.FETCH_FORWARD

	private int fetchSize = 0;

	protected BaseRowID(int base, int size) {
		this.base = base;
		this.size = size;
	}

	/**
	 * @return a cursor over the row ids base+1 .. base+size
	 */
	public static IRowID createRowID(int base, int size) {
		return new BaseRowID(base, size);
	}

	public int getRowID(int position) throws DSException {
		return base + position;
	}

	public int getCurrentRowID() throws DSException {
		return getRowID(position);
	}

	public boolean currentRowIDIsAvailable() throws DSException {
		return position >= 1 && position <= size();
	}

	public IntList getRowIDs() throws DSException {
		IntList ids = new OneDimensionIntArrayList(size());
		for (int p = 1; p <= size(); p++) {
			ids.add(getRowID(p));
		}
		return ids;
	}

	public int size() throws DSException {
		return size;
	}

	/**
	 * Stops advancing once past the end, so repeated calls keep returning false at size()+1. On an
	 * empty cursor the first call moves from 0 to 1, which is already after the end.
	 */
	public boolean next() throws DSException {
		if (position <= size()) {
			position++;
		}
		return position <= size();
	}

	public void beforeFirst() throws DSException {
		position = 0;
	}

	public void afterLast() throws DSException {
		position = size() + 1;
	}

	public boolean first() throws DSException {
		return moveTo(1);
	}

	public boolean isAfterLast() throws DSException {
		// The size() > 0 guard makes both isAfterLast and isBeforeFirst false on an empty cursor,
		// as JDBC reports for an empty result set.
		return size() > 0 && position > size();
	}

	public boolean isBeforeFirst() throws DSException {
		return size() > 0 && position < 1;
	}

	public boolean isFirst() throws DSException {
		return position == 1 && size() > 0;
	}

	public boolean isLast() throws DSException {
		return position == size() && size() > 0;
	}

	public boolean last() throws DSException {
		return moveTo(size());
	}

	public boolean previous() throws DSException {
		if (position > 0) {
			position--;
		}
		return position >= 1;
	}

	public boolean relative(int rows) throws DSException {
		return moveTo(position + rows);
	}

	/**
	 * Example with size 3: moveTo(2) lands on 2 and returns true, while moveTo(5) parks at 4 and
	 * moveTo(-1) at 0, both returning false.
	 */
	private boolean moveTo(int p) throws DSException {
		if (p < 1) {
			position = 0;
			return false;
		}
		if (p > size()) {
			position = size() + 1;
			return false;
		}
		position = p;
		return true;
	}

	public void setFetchDirection(int direction) throws DSException {
		fetchDirection = direction;
	}

	public void setFetchSize(int rows) throws DSException {
		fetchSize = rows;
	}

	public void clearWarnings() throws DSException {
	}

	public void getWarnings() throws DSException {
	}

	public int getFetchDirection() throws DSException {
		return fetchDirection;
	}

	public int getFetchSize() throws DSException {
		return fetchSize;
	}

	public long getExtent() throws DSException {
		return size();
	}

	/**
	 * The long is narrowed to int before clamping, and the boolean result of the move is dropped.
	 */
	public void setPosition(long position) throws DSException {
		moveTo((int) position);
	}

	public long getPosition() throws DSException {
		return position;
	}

	public boolean isFinished() {
		return true;
	}

	/**
	 * Inverse of getRowID for this range: with base 100 and size 3, row id 102 gives 2, while 100
	 * or 104 gives -1.
	 */
	public int getPosition(int rowId) {
		int p = rowId - base;
		return p >= 1 && p <= size ? p : -1;
	}
}
