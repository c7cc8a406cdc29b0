/*
 * Serves an OLAP cube view built from a dependent task's relation. Most of the work happens in the
 * constructor, which executes the dependent, asks the shared CubeInstanceManager to build a cube
 * from its result, and looks that cube up by cube query id. A JRStopEngineException raised there
 * is stored and rethrown from doTask. Otherwise doTask calls createIfNeeded. Results are views
 * created by the manager keyed by query id, and close unregisters the instance from the manager
 * and destroys it.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.olap.core.CubeInstance;
import jet.dataengine8.olap.core.CubeInstanceManager;

public class CubeQueryTask extends ADependentQueryTask
{

	private final JCubeQuery cubeQuery;

	private CubeInstance cubeInstance;
	
	private final CubeInstanceManager buildCubeInstance;
	
	private final AQueryTask queryTask;
	
	/**
	 * Holds a stop raised during construction, so that it surfaces when the task runs rather than
	 * when it is created.
	 */
	private JRStopEngineException initException = null;

	public CubeQueryTask(JCubeQuery cubeQuery, DataEngineOption option, AQueryTask dependentTask, CubeInstanceManager buildCubeInstance) throws DSException
	{
		super("CubeEngine" + cubeQuery.getQueryId(), cubeQuery, option, dependentTask);
		this.queryTask = dependentTask;
		this.cubeQuery = cubeQuery;
		
		this.buildCubeInstance = buildCubeInstance;
		
		String queryId = String.valueOf(cubeQuery.getQueryId());
		
		try {
			
			log.outline(1002, new Object[] { "CubeQueryTask", queryId });
	
			this.queryTask.execute();
			
			// The dependent's getCrroectResult is used directly because the dependent was executed
			// on the line before.
			this.buildCubeInstance.buildCubeInstance((IRelationData) this.queryTask.getCrroectResult(), cubeQuery);
			
			this.cubeInstance = this.buildCubeInstance.getCubeInstance(this.cubeQuery.getCubeQueryId());
			
		} catch (JRStopEngineException e) {
			this.initException = e;
		}
	}
	
	protected void doTask() throws DSException, JRStopEngineException {
		
		if (this.initException != null) {
			throw this.initException;
		}
		
		long timing = System.currentTimeMillis();
		String queryId = String.valueOf(cubeQuery.getQueryId());
		try {
			// A canceled task returns before the cube is created, but the elapsed time is still
			// logged.
			if (this.isCanceled()) return;
			cubeInstance.createIfNeeded();

		} finally {
			log.outline(1003, new Object[] { "CubeQueryTask", queryId, String.valueOf(System.currentTimeMillis() - timing) });
		}
	}

	protected void onCancel(CancelEvent cancelEvent) throws DSException {
		
		if (log.isDebugEnabled()) {
			log.debug("CubeQueryTask Cancel: " + cubeQuery.getQueryId());
		}
		
		super.onCancel(cancelEvent);
		// cubeInstance stays null when construction stopped early, hence the check.
		if (cubeInstance != null) cubeInstance.cancel();
	}
	
	protected Object getCrroectResult() throws DSException {
		// Views are keyed by query id, whereas instances are looked up by cube query id.
		return this.buildCubeInstance.createCubeView(this.cubeQuery.getQueryId());
	}

	protected void onClose() throws DSException {
		super.onClose();
		// The manager's instance is removed before the locally held reference is destroyed.
		this.buildCubeInstance.removeCubeInstance(this.buildCubeInstance.getCubeInstance(this.cubeQuery.getCubeQueryId()));
		if (cubeInstance != null) {
			cubeInstance.destroy();
		}
	}
	
	protected int getQueryId() throws DSException {
		return this.cubeQuery.getQueryId();
	}

}
