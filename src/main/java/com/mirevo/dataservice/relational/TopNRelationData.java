package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import jet.dataengine.api.DSException;

/**
 * The first count rows of other relation data; the wrapped data is shared, and closing this
 * closes it, as for the bottom N rows.
 */
public class TopNRelationData extends RIDRelationData {

	/**
	 * The wrapped data's name is reused, so this view reports the same name as the data it cuts.
	 */
	public TopNRelationData(IRelationData underlingData, int count) throws DSException {
		super(underlingData.getName(), underlingData, firstRows(underlingData, count));
	}

	private static OneDimensionIntArrayList firstRows(IRelationData data, int count) throws DSException {
		IRowID rowID = data.createRowID();
		// Math.max keeps the capacity from going negative. A zero or negative count gives an empty
		// list.
		OneDimensionIntArrayList ids = new OneDimensionIntArrayList(Math.max(0, count));
		rowID.beforeFirst();
		// Stops at count ids or at the last row, whichever comes first. A count of 5 over 3 rows
		// keeps 3 ids.
		while (ids.size() < count && rowID.next()) {
			ids.add(rowID.getCurrentRowID());
		}
		return ids;
	}

	protected void onClose() throws DSException {
		realData.close();
	}
}
