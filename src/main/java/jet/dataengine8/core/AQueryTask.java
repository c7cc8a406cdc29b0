/*
 * Base for tasks that run a JQuery. It takes the thread mode and error listeners from the query's
 * options, and a query that is already canceled or closed puts the task straight into that state.
 */
package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine8.core.queryengine.FetchMessage;

public abstract class AQueryTask extends ATask
{

	protected final JQuery query;
	protected final DataEngineOption engineOption;
	
	protected AQueryTask( String name, JQuery query, DataEngineOption engineOption ) throws DSException
	{
		// The task name joins the given name and the query's string form with " :: ", and it also
		// names the worker thread.
		super(name+" :: "+query);
		// if the query is canceled, the task is canceled too;
		// if the query is closed, the task is closed too.
		this.isSingleThread= query.getQueryOption().isSingleThread();
		this.errorListenerContainer = query.getQueryOption().getErrorlisteners();
		this.query = query;
		this.engineOption = engineOption;
		// Cancel is checked first, so a query both canceled and closed starts as canceled; execute
		// then returns without running, whereas a closed task's execute throws 1090.
		if ( this.query.isCancel( ) )
		{
			state.setCode(STATE_CANCEL);
		}
		else if ( this.query.isClosed( ) )
		{
			state.setCode(STATE_CLOSE);
		}
	}
	
	protected abstract DbValue[] getConstantFormulaValues( );
	
	/**
	 * No-op by default; dependent tasks forward this to the task they depend on.
	 */
	protected void writeDmtFile( String cubeName, String cubeFolder ) throws DSException
	{
		
	}
	
	public abstract FetchMessage getFetchMessage( ) throws DSException, JRStopEngineException;

}
