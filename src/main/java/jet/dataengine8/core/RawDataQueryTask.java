package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.JQueryEngine;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.atapter.QueryOptionAtapter;
import jet.dataengine8.core.queryengine.impl.DataSourceQueryEngineImpl;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.DataSourceQueryInfo;

/**
 * Fetches the rows of a raw data query: the query is turned into its query info, a query engine
 * runs it, and the engine's relation data is the task's result. The query's filters, and the
 * conditions handed in, keep the rows they hold for; the sort handed in orders the rows.
 */
public class RawDataQueryTask extends AQueryTask
{
	private final JRawDataQuery rawQuery;

	private final AQueryInfo queryInfo;

	private JQueryEngine engine;

	private IRelationData result;

	/**
	 * @param conditions conditions added to the query's own filters, null for none
	 * @param sorter the order of the rows, null for the order of the data source
	 */
	public RawDataQueryTask(JRawDataQuery rawQuery, DataEngineOption option, IExpression conditions, ISortExpression sorter)
			throws DSException
	{
		super("RawDataQuery" + rawQuery.getQueryId(), rawQuery, option);
		this.rawQuery = rawQuery;
		this.queryInfo = createQueryInfo(rawQuery, conditions, sorter);
	}

	private static AQueryInfo createQueryInfo(JRawDataQuery query, IExpression conditions, ISortExpression sorter)
			throws DSException
	{
		IExpression filters = query.getFilters();
		if (conditions != null)
		{
			try
			{
				filters = filters == null ? conditions : ExpressionToolKit.buildAndExpression(filters, conditions);
			}
			catch (ConditionException e)
			{
				throw new DSException(5049, e);
			}
		}
		QueryOption option = QueryOptionAtapter.getOption(query.getOption());
		AQueryInfo info;
		if (query instanceof JDataSourceQuery)
		{
			JDataSourceQuery q = (JDataSourceQuery) query;
			info = new DataSourceQueryInfo(query.getRawDataId(), q.getCatalog(), q.getDataSourceName(), q.getQueryName(),
					q.getWherePortion(), query.getMappingNames(), query.getParameterValues(), query.getSecurityContext(),
					query.getJavaFormula(), query.getSpecialFields(), new AttributeContainer(), filters, sorter, option,
					null, query.isBatchRun(), null, new FetchMessage());
		}
		else if (query instanceof JDemandQuery)
		{
			JDemandQuery q = (JDemandQuery) query;
			info = new DataSourceQueryInfo(query.getRawDataId(), q.getCatalog(), q.getDataSourceName(), q.getQueryName(),
					null, query.getMappingNames(), query.getParameterValues(), query.getSecurityContext(),
					query.getJavaFormula(), query.getSpecialFields(), new AttributeContainer(), filters, sorter, option,
					null, query.isBatchRun(), null, new FetchMessage());
		}
		else
		{
			throw new DSException(2136, new Object[] { "no query engine for query type " + query.getQueryType() });
		}
		info.setNeedSystemRefreshTime(query.isNeedSystemRefreshTime());
		return info;
	}

	/**
	 * @return the query info the task's engine runs
	 */
	public AQueryInfo getQueryinfo()
	{
		return queryInfo;
	}

	/**
	 * @return the engine that runs the query, null before the task ran
	 */
	public JQueryEngine getInfo()
	{
		return engine;
	}

	@Override
	protected void doTask() throws DSException, JRStopEngineException
	{
		if (isCanceled())
			return;
		engine = new DataSourceQueryEngineImpl((DataSourceQueryInfo) queryInfo);
		engine.execute();
		if (isCanceled())
			return;
		result = engine.getRelation();
		if (result == null)
		{
			throw new DSException(2136, new Object[] { "query " + rawQuery.getQueryId() + " fetched no data" });
		}
	}

	@Override
	protected Object getCrroectResult() throws DSException, JRStopEngineException
	{
		return result;
	}

	@Override
	protected void onCancel(CancelEvent cancelEvent) throws DSException
	{
		if (engine != null)
			engine.cancel(cancelEvent);
	}

	@Override
	protected void onClose() throws DSException
	{
		if (result != null)
		{
			result.close();
			result = null;
		}
		if (engine != null)
		{
			engine.closeResource();
			engine = null;
		}
	}

	@Override
	protected int getQueryId() throws DSException
	{
		return rawQuery.getQueryId();
	}

	@Override
	protected DbValue[] getConstantFormulaValues()
	{
		return queryInfo.getConstantFormulaValues();
	}

	@Override
	public FetchMessage getFetchMessage() throws DSException, JRStopEngineException
	{
		return queryInfo.getFetchMessage();
	}
}
