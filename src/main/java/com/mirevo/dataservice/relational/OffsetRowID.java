package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;

/**
 * A cursor over the rows of another cursor that come after the first offset rows: position 1 is
 * the inner cursor's position offset + 1.
 */
public class OffsetRowID extends BaseRowID {

	private final IRowID inner;

	private final int offset;

	public OffsetRowID(IRowID inner, int offset) throws DSException {
		// Size is what remains after skipping offset rows; an offset past the end gives 0, never a
		// negative size.
		super(0, Math.max(0, inner.size() - offset));
		this.inner = inner;
		this.offset = offset;
	}

	public int getRowID(int position) throws DSException {
		// With offset 5, position 1 reads the inner position 6.
		return inner.getRowID(offset + position);
	}

	public int getPosition(int rowId) {
		int p = inner.getPosition(rowId);
		// Row ids in the skipped part, or missing from inner, give -1.
		return p > offset ? p - offset : -1;
	}

	public boolean isFinished() {
		return inner.isFinished();
	}
}
