package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.JQueryEngine;
import jet.dataengine8.core.queryengine.impl.CatalogQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.ConnectionQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.ConstantformulaQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.DataSourceQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.ExternalRunnerQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.ResultSetQueryEngineImpl;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.ConstantformulaQueryInfo;
import jet.dataengine8.core.queryengine.transform.DataSourceQueryInfo;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.dataengine8.core.queryengine.transform.JRExternalRunnerQueryInfo;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatalogQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDConnectionBuildQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDConnectionQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDJNDIBuildQueryInfo;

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

	/** Set once the run ended, with its failure when it failed. */
	private boolean done;

	/**
	 * Written by the running thread before done is set under this object's lock. Readers read it
	 * only after seeing done under the same lock, so they see the value.
	 */
	private Throwable failure;

	/**
	 * @param conditions conditions added to the query's own filters, null for none
	 * @param sorter the order of the rows, null for the order of the data source
	 */
	public RawDataQueryTask(JRawDataQuery rawQuery, DataEngineOption option, IExpression conditions, ISortExpression sorter)
			throws DSException
	{
		super("RawDataQuery" + rawQuery.getQueryId(), rawQuery, option);
		this.rawQuery = rawQuery;
		// The query info is built at construction, so an error in transforming the query is thrown
		// from the constructor, before the task runs.
		this.queryInfo = new QueryTransform().getQueryInfo(rawQuery, conditions, sorter, new FetchMessage());
		this.queryInfo.setNeedSystemRefreshTime(rawQuery.isNeedSystemRefreshTime());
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
		try
		{
			fetch();
		}
		catch (DSException e)
		{
			// Kept so that readers waiting in other threads get the failure as well.
			failure = e;
			throw e;
		}
		catch (RuntimeException e)
		{
			failure = e;
			throw e;
		}
		finally
		{
			// Set in finally on success, failure and cancel alike, so no reader waits forever.
			synchronized (this)
			{
				done = true;
				notifyAll();
			}
		}
	}

	private void fetch() throws DSException, JRStopEngineException
	{
		// A task canceled before it ran leaves engine null, so onCancel and onClose have nothing
		// to release.
		if (isCanceled())
			return;
		if (queryInfo instanceof DataSourceQueryInfo)
			engine = new DataSourceQueryEngineImpl((DataSourceQueryInfo) queryInfo);
		else if (queryInfo instanceof ResultSetQueryInfo)
			engine = new ResultSetQueryEngineImpl((ResultSetQueryInfo) queryInfo);
		else if (queryInfo instanceof ConstantformulaQueryInfo)
			engine = new ConstantformulaQueryEngineImpl((ConstantformulaQueryInfo) queryInfo);
		else if (queryInfo instanceof UDConnectionQueryInfo || queryInfo instanceof UDConnectionBuildQueryInfo
				|| queryInfo instanceof UDCatQueryInfo || queryInfo instanceof UDJNDIBuildQueryInfo)
			engine = new ConnectionQueryEngineImpl((DynamicQueryInfo) queryInfo);
		else if (queryInfo instanceof UDCatalogQueryInfo)
			engine = new CatalogQueryEngineImpl((UDCatalogQueryInfo) queryInfo);
		else if (queryInfo instanceof JRExternalRunnerQueryInfo)
			engine = new ExternalRunnerQueryEngineImpl((JRExternalRunnerQueryInfo) queryInfo);
		else
			throw new DSException(2136, new Object[] { "no query engine for query info type " + queryInfo.queryInfoType() });
		// engine is set before this call, so a cancel from another thread reaches it through
		// onCancel while it runs.
		engine.execute();
		// A canceled run keeps no rows even when the engine finished; readers then get null, not a
		// failure.
		if (isCanceled())
			return;
		result = engine.getRelation();
		// A finished run without relation data counts as a failure, so a null result comes only
		// from a canceled run.
		if (result == null)
		{
			throw new DSException(2136, new Object[] { "query " + rawQuery.getQueryId() + " fetched no data" });
		}
	}

	/**
	 * The rows, once the run that fetches them ended: a reader waits for it, and runs a task that
	 * was left to run when first asked.
	 */
	@Override
	protected Object getCrroectResult() throws DSException, JRStopEngineException
	{
		// A task never started is started from here, so asking for the rows is enough to fetch
		// them.
		if (isCreated())
			execute();
		synchronized (this)
		{
			while (!done)
			{
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
					// Only this reader stops; the run itself is not canceled.
					throw new JRStopEngineException();
				}
			}
		}
		// Every reader gets the same failure, each time wrapped anew.
		if (failure != null)
			throw new DSException(1085, new Object[] { failure.getMessage() }, failure);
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
		// The result is closed before the engine releases its resources.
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
