package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.impl.SimpleTuple;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

/**
 * The filter a viewer applies on screen to the components of a data channel. Each component's
 * rows are filtered by its own filter and by the on-screen condition; the values still available
 * in some columns are then the distinct values of those columns over the rows that remain in the
 * components.
 */
public class OnScreenFilter
{
	/**
	 * OnScreenFilterOriginalData, one per component, in the order they were added. filtered[i]
	 * holds the rows left of originalData.get(i) at the last filter call.
	 */
	private final List originalData = new ArrayList();

	private String[] columns;

	/**
	 * Empty, not null, before the first filter, so the loops over it do nothing.
	 */
	private IRelationData[] filtered = new IRelationData[0];

	/**
	 * Replaces the components' rows.
	 * 
	 * @param columns the columns of the data channel
	 */
	public synchronized void setOriginalData(OnScreenFilterOriginalData[] data, String[] columns) throws DSException
	{
		// clear runs while the old components are still listed, because closeFiltered needs them
		// to tell which relations it may close.
		clear();
		originalData.addAll(Arrays.asList(data));
		this.columns = columns;
	}

	/**
	 * Adds the rows of more components.
	 */
	public synchronized void appendOriginalData(OnScreenFilterOriginalData[] data)
	{
		// Appended components take part only from the next filter call on.
		originalData.addAll(Arrays.asList(data));
	}

	/**
	 * @return the columns of the data channel
	 */
	public String[] getColumns()
	{
		return columns;
	}

	/**
	 * Filters the rows of every component by its own filter and by the condition.
	 * 
	 * @param condition the on-screen condition, null for none
	 * @param parameterValues parameter values the condition reads
	 * @param specFormulas formulas of the report by name; the conditions here read columns only
	 * @return true when no row remains in any component
	 */
	public synchronized boolean filter(IExpression condition, ParameterValueList parameterValues, Hashtable specFormulas)
			throws DSException
	{
		// Each call replaces the rows of the previous one, closing them first.
		closeFiltered();
		// The channel's parameter values become constants once, here; parameterValues may be null
		// only when condition is null.
		IExpression onScreen = condition == null ? null
				: ExpressionToolKit.changeParam2Constant(condition, parameterValues.getParameterDescriptions());
		filtered = new IRelationData[originalData.size()];
		boolean empty = true;
		for (int i = 0; i < filtered.length; i++)
		{
			OnScreenFilterOriginalData data = (OnScreenFilterOriginalData) originalData.get(i);
			IExpression exp = onScreen;
			if (data.getComponentFilter() != null)
			{
				// Without parameter values of its own, the component's filter is used as it
				// stands.
				IExpression own = data.getParameterValues() == null ? data.getComponentFilter()
						: ExpressionToolKit.changeParam2Constant(data.getComponentFilter(),
								data.getParameterValues().getParameterDescriptions());
				try
				{
					// A row is kept only when both the component's filter and the on-screen
					// condition hold for it.
					exp = exp == null ? own : ExpressionToolKit.buildAndExpression(own, exp);
				}
				catch (ConditionException e)
				{
					throw new DSException(4185, e);
				}
			}
			IRelationData relation = data.getRelation();
			// With no condition at all, the component's own relation counts as filtered;
			// closeFiltered recognizes it and leaves it open.
			if (exp != null)
			{
				// Columns resolve against this component's own metadata, so components may order
				// their columns differently.
				relation = RelationConditionTool.getInstance(exp, containerOf(relation.getMetaData()), null, null)
						.doAction(relation);
			}
			filtered[i] = relation;
			if (!relation.isEmpty())
				empty = false;
		}
		return empty;
	}

	private static AttributeContainer containerOf(JRelationMetaData metaData) throws DSException
	{
		AttributeContainer container = new AttributeContainer();
		for (int i = 1; i <= metaData.getColumnCount(); i++)
		{
			container.add(metaData.getAttribute(i));
		}
		return container;
	}

	/**
	 * @return the distinct values of the columns over the rows the last filter kept, in the order
	 *         they were met; rows whose values are all null count only when includeNull
	 */
	public synchronized IRelationData getAvailableValues(String[] columnNames, boolean includeNull) throws DSException
	{
		RelationPool result = null;
		SimpleTuple row = null;
		Set seen = new HashSet();
		for (int r = 0; r < filtered.length; r++)
		{
			IRelationData relation = filtered[r];
			JRelationMetaData metaData = relation.getMetaData();
			// Indexes are 1-based and looked up per component; a column missing from any component
			// fails the whole call.
			int[] indexes = new int[columnNames.length];
			for (int c = 0; c < columnNames.length; c++)
			{
				indexes[c] = metaData.findColumn(columnNames[c]);
				if (indexes[c] < 1)
					throw new DSException(5049, new Object[] { columnNames[c] });
			}
			// The result's attributes come from the first component.
			if (result == null)
			{
				JAttribute[] attributes = new JAttribute[indexes.length];
				for (int c = 0; c < indexes.length; c++)
					attributes[c] = metaData.getAttribute(indexes[c]);
				RelationMetaData valueMeta = new RelationMetaData(attributes);
				result = new RelationPool("availableValues", valueMeta);
				row = new SimpleTuple(valueMeta);
			}
			IRowID rowID = relation.createRowID();
			ITuple tuple = relation.createTuple();
			try
			{
				rowID.beforeFirst();
				while (rowID.next())
				{
					tuple.init(rowID.getCurrentRowID());
					// The key is the list of the row's values. Lists compare element by element,
					// so (A, 1) met again, in this or another component, adds no second row.
					List key = new ArrayList(indexes.length);
					boolean allNull = true;
					for (int c = 0; c < indexes.length; c++)
					{
						Object v = RelationConditionTool.valueOf(tuple, indexes[c]);
						key.add(v);
						if (v != null)
							allNull = false;
					}
					if ((allNull && !includeNull) || !seen.add(key))
						continue;
					row.refresh();
					for (int c = 0; c < indexes.length; c++)
					{
						ValueListTool.copyValue(tuple, indexes[c], row);
					}
					result.appendRecord(row);
				}
			}
			finally
			{
				// The tuple is handed back even when reading fails.
				relation.removeTuple(tuple);
			}
		}
		// Thrown only when there was nothing filtered at all, not when every component is empty.
		if (result == null)
			throw new DSException(4252, new Object[] { "no data to filter" });
		result.appendFinished();
		return result;
	}

	/**
	 * Forgets the components' rows and the filtered rows. A filtered relation that fails to close
	 * is logged, so the data channel is destroyed all the same.
	 */
	public synchronized void clear()
	{
		try
		{
			closeFiltered();
		}
		catch (DSException e)
		{
			// The components are forgotten whether or not closing succeeded.
			DSLog.getDSLog(OnScreenFilter.class.getName()).debug("closing the filtered rows failed.", e);
		}
		originalData.clear();
		columns = null;
	}

	private void closeFiltered() throws DSException
	{
		for (int i = 0; i < filtered.length; i++)
		{
			boolean original = false;
			for (int j = 0; j < originalData.size(); j++)
			{
				// Compared by identity: an unfiltered relation is the component's own and stays
				// open. Only relations the filter built are closed.
				if (((OnScreenFilterOriginalData) originalData.get(j)).getRelation() == filtered[i])
					original = true;
			}
			if (!original && filtered[i] != null)
				filtered[i].close();
		}
		filtered = new IRelationData[0];
	}
}
