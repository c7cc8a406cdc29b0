package com.mirevo.dataservice.relational.toolkits;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.DSException;

/**
 * Operations on whole relations.
 */
public class RelationToolkits {

	/**
	 * The distinct rows of a relation over some of its columns: a new relation with the columns of
	 * the given metadata, found in the data by name, holding each combination of their values once,
	 * in the order the combinations first occur.
	 */
	public static IRelationData distinct(IRelationData data, RelationMetaData metaData) throws DSException {
		JRelationMetaData source = data.getMetaData();
		int count = metaData.getColumnCount();
		int[] columns = new int[count];
		for (int i = 1; i <= count; i++) {
			// A result of -1 means the name is not a column of the data. The check fails on the
			// first such name.
			columns[i - 1] = source.findColumn(metaData.getColumnName(i));
			if (columns[i - 1] == -1) {
				throw new DSException("Column " + metaData.getColumnName(i) + " is not in relation " + data.getName());
			}
		}
		RelationPool pool = new RelationPool(data.getName(), metaData);
		Set seen = new HashSet();
		IRowID rowID = data.createRowID();
		ITuple tuple = data.createTuple();
		try {
			rowID.beforeFirst();
			while (rowID.next()) {
				tuple.init(rowID.getCurrentRowID());
				// The key holds only the chosen columns, in the order of the given metadata.
				List key = new ArrayList(count);
				for (int i = 0; i < count; i++) {
					key.add(RelationConditionTool.valueOf(tuple, columns[i]));
				}
				if (seen.add(key)) {
					// Copies just the chosen columns, so each pool column i comes from data column
					// columns[i-1].
					pool.appendRecord(tuple, columns);
				}
			}
		} finally {
			data.removeTuple(tuple);
		}
		pool.appendFinished();
		return pool;
	}
}
