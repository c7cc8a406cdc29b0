package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RIDRelationData;
import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.DSException;

/**
 * Relation over the rows of a source relation as a set on some of its columns: unless all rows
 * are asked for, a row whose values in those columns equal those of an earlier row is left out.
 * The rows are chosen once, in source order, when the relation is made.
 */
public class SetExpRelationData extends RIDRelationData {

	private final boolean closeSourceOnClose;

	/**
	 * @param name relation name
	 * @param sourceRel the source relation
	 * @param columnNames the columns the rows are compared on
	 * @param all whether every row is kept, duplicates too
	 * @param doCloseSource whether sourceRel is closed when this relation is closed
	 * @throws DSException when a column is not in the source or the source cannot be read
	 */
	public SetExpRelationData(String name, IRelationData sourceRel, String[] columnNames, boolean all,
			boolean doCloseSource) throws DSException {
		// The rows are selected before the superclass is built, so the row list is fixed once and
		// never follows later changes in the source.
		super(name, sourceRel, selectRows(sourceRel, columnNames, all));
		this.closeSourceOnClose = doCloseSource;
	}

	private static IntList selectRows(IRelationData source, String[] columnNames, boolean all) throws DSException {
		JRelationMetaData metaData = source.getMetaData();
		int[] columns = new int[columnNames.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = metaData.findColumn(columnNames[i]);
			// A position below 1 means the column is not in the source; error 5049 names it before
			// any row is read.
			if (columns[i] < 1)
				throw new DSException(5049, new Object[] { columnNames[i] });
		}
		IntList rows = new OneDimensionIntArrayList();
		Set seen = new HashSet();
		IRowID rowID = source.createRowID();
		ITuple tuple = source.createTuple();
		try {
			rowID.beforeFirst();
			while (rowID.next()) {
				// The source row id at the current position is what goes into the row list.
				int id = rowID.getRowID((int) rowID.getPosition());
				if (!all) {
					tuple.init(id);
					// A List compares element by element, so two rows share a key when every
					// chosen column is equal; null columns stay null and match each other. With no
					// columns the key is always empty, so only the first row is kept.
					List key = new ArrayList(columns.length);
					for (int i = 0; i < columns.length; i++)
						key.add(tuple.isNull(columns[i]) ? null : tuple.getObject(columns[i]));
					// Set.add is false for a key already seen, so each key keeps its first row in
					// source order.
					if (!seen.add(key))
						continue;
				}
				rows.add(id);
			}
		} finally {
			// The tuple is released even when reading fails.
			tuple.close();
			source.removeTuple(tuple);
		}
		return rows;
	}

	protected void onClose() throws DSException {
		if (closeSourceOnClose)
			realData.close();
	}
}
