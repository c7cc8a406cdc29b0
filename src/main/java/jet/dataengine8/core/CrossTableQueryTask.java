/*
 * Builds a crosstab data model from a dependent task's relation. The constructor fetches the
 * dependent's result, and its original result when the dependent is an IterativeQueryTask or a
 * ComponentFilterQueryTask. It wraps them in a DbBuffer adapter, using the reference variant when
 * an original result exists, and feeds that adapter to a CrossTableEngine. doTask executes the
 * dependent and then the engine, unless the task was canceled in between. getCrroectResult returns
 * the engine's model, and cancel and close are passed on to the engine.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.impl.CrossTableEngine;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataRefAdapterRelation;
import jet.dataservice.api.adapter.CrosstabDataModel;

public class CrossTableQueryTask extends ADependentQueryTask
{

	private CrossTableEngine crossTableEngine;

	private JCrossTableQuery crossTableQuery;

	public CrossTableQueryTask(JCrossTableQuery crossTableQuery, DataEngineOption option, AQueryTask dependentTask, boolean isRelease) throws DSException
	{
		super("CrossTableQueryTask", crossTableQuery, option, dependentTask);
		super.isSingleThread = true;
		IRelationData orgResult = null;
		this.crossTableQuery = crossTableQuery;

		IRelationData adapter = null;

		try {
			adapter = (IRelationData) dependentTask.getResult();

			if (dependentTask instanceof IterativeQueryTask) {
				orgResult = ((IterativeQueryTask) dependentTask).getOrgResult();
			}

			if (dependentTask instanceof ComponentFilterQueryTask) {
				orgResult = ((ComponentFilterQueryTask) dependentTask).getOrgResult();
			}
		}
		catch (JRStopEngineException e) {
			throw new DSException(1145);
		}
		DbBufferDataAdapterRelation dbBufferData = null;
		// The reference adapter is used only when an original relation is available, so the engine
		// can refer back to the upstream data.
		if (orgResult == null) {
			dbBufferData = new DbBufferDataAdapterRelation(adapter, isRelease, this.getConstantFormulaValues(), true);
		} else {
			dbBufferData = new DbBufferDataRefAdapterRelation(adapter, isRelease, this.getConstantFormulaValues(), orgResult, true);
		}

		crossTableEngine = new CrossTableEngine(crossTableQuery, dbBufferData);
	}

	protected void doTask() throws DSException, JRStopEngineException
	{
		long timing = System.currentTimeMillis();
		String queryId = String.valueOf(crossTableQuery.getQueryId());
		try {
			if (log.isOutlineEnabled()) {
				log.outline(1002, new Object[] { "CrossTableQueryTask", queryId });
			}

			// The dependent is executed before the engine so that its relation is ready.
			this.dependTask.execute();
			// On cancel the engine is skipped, but the finally block still logs the elapsed time.
			if (this.isCanceled()) return;
			crossTableEngine.execute();
		} finally {
			// Logged without the isOutlineEnabled guard that applies to the start message.
			log.outline(1003, new Object[] { "CrossTableQueryTask", queryId, String.valueOf(System.currentTimeMillis() - timing) });
		}
	}

	protected CrosstabDataModel getCrroectResult() throws DSException, JRStopEngineException
	{
		return crossTableEngine.getResult();
	}

	protected int getQueryId() throws DSException
	{
		// Always reports 0, not the crosstab query's own id.
		return 0;
	}

	protected void onCancel(CancelEvent cancelEvent) throws DSException
	{
		super.onCancel(cancelEvent);
		if (crossTableEngine != null) crossTableEngine.cancel(this.cancelEvent);
	}

	protected void onClose() throws DSException
	{
		super.onClose();
		if (crossTableEngine != null) {
			crossTableEngine.close();
			crossTableEngine = null;
		}
	}

}
