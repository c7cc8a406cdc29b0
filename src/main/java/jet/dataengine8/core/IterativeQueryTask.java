package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

/**
 * Runs a query over the rows of another query (its base): the iterative query's filters keep the
 * base rows they hold for, and its sorter orders them. The base rows as they were, before any
 * iterative query of the chain, stay at hand as the original result.
 */
public class IterativeQueryTask extends ADependentQueryTask
{
	private final JIterativeQuery iterativeQuery;

	private IRelationData result;

	/**
	 * Cached by getOrgResult. It stays null when the base was canceled, so a later call tries
	 * again.
	 */
	private IRelationData orgResult;

	/** Whether the result is a view of its own over the base rows, closed with this task. */
	private boolean derived = false;

	public IterativeQueryTask(JIterativeQuery iterativeQuery, DataEngineOption option, AQueryTask baseTask)
			throws DSException
	{
		super("IterativeQuery" + iterativeQuery.getQueryId(), iterativeQuery, option, baseTask);
		this.iterativeQuery = iterativeQuery;
	}

	/**
	 * @return the rows of the first query of the chain, before any iterative query
	 */
	public synchronized IRelationData getOrgResult() throws DSException
	{
		if (orgResult == null)
		{
			try
			{
				// Walks down the chain of iterative tasks, so every task of a chain shares the
				// rows of the first query that is not iterative.
				if (dependTask instanceof IterativeQueryTask)
					orgResult = ((IterativeQueryTask) dependTask).getOrgResult();
				else
					orgResult = (IRelationData) dependTask.getResult();
			}
			catch (JRStopEngineException e)
			{
				// the base was canceled, so there are no original rows
			}
		}
		return orgResult;
	}

	@Override
	protected void doTask() throws DSException, JRStopEngineException
	{
		// These rows belong to the base task and are never closed here.
		IRelationData base = (IRelationData) dependTask.getResult();
		// The base may be canceled while this task waited on it; the result then stays null.
		if (isCanceled())
			return;
		JRelationMetaData metaData = base.getMetaData();
		AttributeContainer container = new AttributeContainer();
		for (int i = 1; i <= metaData.getColumnCount(); i++)
		{
			container.add(metaData.getAttribute(i));
		}
		IRelationData rows = base;
		// Filters run before the sorter, so the sort orders only the rows that were kept.
		if (iterativeQuery.getFilters() != null)
		{
			rows = RelationConditionTool.getInstance(iterativeQuery.getFilters(), container,
					iterativeQuery.getJavaFormula(), iterativeQuery.getSpecialFields()).doAction(rows);
		}
		if (iterativeQuery.getSorter() != null)
		{
			rows = RelationConditionTool.getInstance(iterativeQuery.getSorter(), container,
					iterativeQuery.getJavaFormula(), iterativeQuery.getSpecialFields()).doAction(rows);
		}
		result = rows;
		// With neither filters nor a sorter, the result is the base's own relation, which onClose
		// must leave open.
		derived = rows != base;
	}

	@Override
	protected void onClose() throws DSException
	{
		if (derived && result != null)
			result.close();
		result = null;
		super.onClose();
	}

	@Override
	protected Object getCrroectResult() throws DSException, JRStopEngineException
	{
		return result;
	}

	@Override
	protected int getQueryId() throws DSException
	{
		return iterativeQuery.getQueryId();
	}
}
