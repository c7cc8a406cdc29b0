/*
 * Presents another relation data under its own name, optionally narrowed to a list of row numbers.
 * Tuples and metadata come from realData. When rowIds is given, row iteration and emptiness follow
 * that list through IntListRowID instead of the real data.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class RIDRelationData extends ARelationData {

	protected IRelationData realData = null;
	private IntList rowIds = null;

	public RIDRelationData(String name, IRelationData realData) throws DSException {
		super(name);
		this.realData = realData;
	}

	public RIDRelationData(String name, IRelationData realData, IntList rowIds) throws DSException {
		super(name);
		this.realData = realData;
		this.rowIds = rowIds;
	}

	protected ITuple createTupleReal() throws DSException {
		return this.realData.createTuple();
	}

	protected void onRemoveTuple(ITuple tuple) throws DSException {
		// Removal runs through the base class first and then also hands the tuple to realData,
		// matching createTupleReal, which obtains tuples from realData.
		super.onRemoveTuple(tuple);
		this.realData.removeTuple(tuple);
	}

	protected void onClose() throws DSException {
	}

	public JRelationMetaData getMetaData() throws DSException {
		return this.realData.getMetaData();
	}

	public IRowID createRowID() throws DSException {
		return rowIds == null ? this.realData.createRowID() : new IntListRowID(rowIds);
	}

	public int getType() throws DSException {
		return 67108870;
	}

	public boolean isEmpty() throws DSException {
		return rowIds == null ? this.realData.isEmpty() : rowIds.isEmpty();
	}

	public long getIOTime() {
		return 0L;
	}
}
