/*
 * Wraps a row-id cursor and caps how many times next may advance it; every other call passes
 * straight to the delegate. The counter lives in this object and no cursor move, including
 * beforeFirst or first, resets it, so the cap covers the object's whole lifetime.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class MaxrRowID implements IRowID {
	private IRowID delegate;
	private int maxRows;
	private int returned = 0;
	public MaxrRowID(IRowID delegate, int maxRows) {
		super();
		this.delegate = delegate;
		this.maxRows = maxRows;
	}
	public int getRowID(int iColumn) throws DSException {
		return delegate.getRowID(iColumn);
	}

	public int getCurrentRowID() throws DSException {
		return delegate.getCurrentRowID();
	}

	public boolean currentRowIDIsAvailable() throws DSException {
		return delegate.currentRowIDIsAvailable();
	}

	public IntList getRowIDs() throws DSException {
		return delegate.getRowIDs();
	}

	/**
	 * size and getRowIDs report the delegate's full set, not the capped count.
	 */
	public int size() throws DSException {
		return delegate.size();
	}

	// a maxRows of -1 means no limit
	public boolean next() throws DSException {
		// Each permitted call is counted before delegating, even if the delegate then returns
		// false. Example with maxRows 2: the first two calls reach the delegate, and the third
		// returns false without touching it. maxRows 0 refuses the first call, and any other
		// negative value refuses every call because returned starts at 0.
		if(maxRows != -1) {
			if(returned < maxRows) {
				returned++;
			} else {
				return false;
			}
		}
		return delegate.next();
	}

	public void beforeFirst() throws DSException {
		delegate.beforeFirst();
	}

	public void afterLast() throws DSException {
		delegate.afterLast();
	}

	public boolean first() throws DSException {
		return delegate.first();
	}

	public boolean isAfterLast() throws DSException {
		return delegate.isAfterLast();
	}

	public boolean isBeforeFirst() throws DSException {
		return delegate.isBeforeFirst();
	}

	public boolean isFirst() throws DSException {
		return delegate.isFirst();
	}

	public boolean isLast() throws DSException {
		return delegate.isLast();
	}

	public boolean last() throws DSException {
		return delegate.last();
	}

	public boolean previous() throws DSException {
		return delegate.previous();
	}

	public boolean relative(int iRows) throws DSException {
		return delegate.relative(iRows);
	}

	public void setFetchDirection(int direction) throws DSException {
		delegate.setFetchDirection(direction);
	}

	public void setFetchSize(int rows) throws DSException {
		delegate.setFetchSize(rows);
	}

	public void clearWarnings() throws DSException {
		delegate.clearWarnings();
	}

	public void getWarnings() throws DSException {
		delegate.getWarnings();
		
	}

	public int getFetchDirection() throws DSException {
		return delegate.getFetchDirection();
	}

	public int getFetchSize() throws DSException {
		return delegate.getFetchSize();
	}

	public long getExtent() throws DSException {
		return delegate.getExtent();
	}

	public void setPosition(long position) throws DSException {
		delegate.setPosition(position);
		
	}

	public long getPosition() throws DSException {
		return delegate.getPosition();
	}

	public boolean isFinished() {
		return delegate.isFinished();
	}

	public int getPosition(int iRow) {
		return delegate.getPosition(iRow);
	}

}
