/*
 * Builds the union into a new RelationPool that carries the given name and the first relation's
 * metadata. runEngine must run before getResult returns anything. Both inputs are read in full,
 * row by row, and appended in order. A DSException from reading or appending comes back as a
 * ConditionException with code 5150.
 */
package com.mirevo.dataservice.relational.localrelation.union;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.expression.relational.LocalUnionInformation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;

/**
 * Unites two local relations with the same columns into a new one: the rows of the relation the
 * union information puts first, then those of the other, every row or each distinct row once.
 */
public class UnionEngine
{
	private final IRelationData[] inputs;

	private final LocalUnionInformation information;

	private final String name;

	private IRelationData result;

	public UnionEngine(IRelationData left, IRelationData right, LocalUnionInformation information, String name)
			throws ConditionException
	{
		if (left == null || right == null || information == null)
			throw new ConditionException(5150, new Object[] { "union needs two relations and the union information" });
		this.inputs = new IRelationData[] { left, right };
		this.information = information;
		this.name = name;
	}

	/**
	 * Builds the united rows.
	 */
	public void runEngine() throws ConditionException
	{
		try
		{
			// When getFirst() is 2, the right relation (inputs[1]) is read first. Any other value
			// keeps the left one first.
			IRelationData first = inputs[information.getFirst() == 2 ? 1 : 0];
			IRelationData second = inputs[information.getFirst() == 2 ? 0 : 1];
			JRelationMetaData metaData = first.getMetaData();
			// Only the column counts are compared. The names and types of the second relation's
			// columns are not checked.
			if (metaData.getColumnCount() != second.getMetaData().getColumnCount())
				throw new ConditionException(5150, new Object[] { "united relations differ in their columns" });
			RelationPool pool = new RelationPool(name, metaData);
			// One set is shared by both append calls, so a row of the second relation equal to an
			// earlier row of the first is dropped too. Of equal rows, the first one met is kept.
			Set seen = information.getUnionType() == LocalUnionInformation.DISTINCT ? new HashSet() : null;
			append(pool, first, seen);
			append(pool, second, seen);
			pool.appendFinished();
			result = pool;
		}
		catch (DSException e)
		{
			throw new ConditionException(5150, new Object[] { e.getMessage() }, e);
		}
	}

	private static void append(RelationPool pool, IRelationData data, Set seen) throws DSException
	{
		IRowID rowID = data.createRowID();
		ITuple tuple = data.createTuple();
		try
		{
			int count = data.getMetaData().getColumnCount();
			rowID.beforeFirst();
			while (rowID.next())
			{
				tuple.init(rowID.getCurrentRowID());
				if (seen != null)
				{
					// The key is a list of the row's column values. Lists are equal when their
					// elements are equal in order, so rows with equal values in every column give
					// equal keys.
					List key = new ArrayList(count);
					for (int i = 1; i <= count; i++)
						key.add(RelationConditionTool.valueOf(tuple, i));
					// Set.add returns false for a key already present, so the repeated row is
					// skipped.
					if (!seen.add(key))
						continue;
				}
				pool.appendRecord(tuple);
			}
		}
		finally
		{
			// The tuple is handed back to its relation even when reading or appending throws.
			data.removeTuple(tuple);
		}
	}

	/**
	 * @return the united rows, null before runEngine
	 */
	public IRelationData getResult()
	{
		return result;
	}
}
