package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

/**
 * Cursor over a given list of row ids: position p stands for rowIds.get(p-1).
 */
public class IntListRowID extends BaseRowID {

	private final IntList rowIds;

	public IntListRowID(IntList rowIds) {
		// Base and size stay 0, because getRowID, size and getPosition all read the list instead.
		super(0, 0);
		this.rowIds = rowIds;
	}

	public int getRowID(int position) throws DSException {
		// Position p reads list index p-1: position 1 is the first element.
		return rowIds.get(position - 1);
	}

	public IntList getRowIDs() throws DSException {
		return rowIds;
	}

	public int size() throws DSException {
		return rowIds.size();
	}

	/**
	 * indexOf is 0-based and positions are 1-based. When a row id appears twice, the first
	 * occurrence wins.
	 */
	public int getPosition(int rowId) {
		int i = rowIds.indexOf(rowId);
		return i < 0 ? -1 : i + 1;
	}
}
