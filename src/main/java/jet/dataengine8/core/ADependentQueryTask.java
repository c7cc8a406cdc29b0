/*
 * Base for query tasks whose work depends on another task. The constructor starts the depended
 * task, subscribes a listener to it and copies its constant formula values. An error there becomes
 * this task's error through dependTaskError, and a cancel there cancels this task. Fetch messages
 * and dmt files are delegated to the depended task, and onClose unsubscribes the listener.
 */
package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine8.core.queryengine.FetchMessage;

public abstract class ADependentQueryTask extends AQueryTask
{

	protected AQueryTask dependTask;
	/**
	 * Only error and cancel affect this task; completion of the depended task needs no action.
	 */
	protected JQueryListener dependentTaskListener = new JQueryListener()
	{

		@Override
		public void complete( QueryEvent event )
		{
			//do nothing
		}

		@Override
		public void error( QueryEvent event )
		{
			dependTaskError( event );
		}
		
		@Override
		public void cancel( QueryEvent event )
		{
			try
			{
				log.debug( "Depended task was canceled, so cancel current task("+taskName+")." );
				// The cancel source is the depended task's event source, or this listener when no
				// event is given.
				ADependentQueryTask.this.cancel( new CancelEvent( event == null ? this : event.getSource() ) );
			}
			catch( DSException e )
			{
				log.debug( "cancel task fail.", e );
			}
		}
	};
	private final DbValue[] constantFormulaValues;

	protected ADependentQueryTask( String name, JQuery query, DataEngineOption engineOption, AQueryTask dependTask ) throws DSException
	{
		super( name, query, engineOption );
		this.dependTask = dependTask;
		// execute does nothing if the depended task was already started; adding the listener
		// afterwards still works, because addListener replays an error, success or cancel that has
		// already happened.
		dependTask.execute( );
		this.dependTask.addListener( dependentTaskListener );
		// Read once here and returned unchanged by getConstantFormulaValues.
		constantFormulaValues = dependTask.getConstantFormulaValues( );
	}

	protected AQueryTask getDependTask( )
	{
		return this.dependTask;
	}

	@Override
	public DbValue[] getConstantFormulaValues( )
	{
		return constantFormulaValues;
	}

	@Override
	protected void writeDmtFile( String cubeName, String cubeFolder ) throws DSException
	{
		dependTask.writeDmtFile( cubeName, cubeFolder );
	}

	@Override
	public FetchMessage getFetchMessage( ) throws DSException, JRStopEngineException
	{
		return dependTask.getFetchMessage( );
	}
	
	@Override
	protected void onClose( ) throws DSException
	{
		// The field is cleared after unsubscribing, so a second call finds null and does nothing.
		if( dependTask != null )
		{ 
			dependTask.removeListener( dependentTaskListener );
			dependTask = null;
		}
	}
}
