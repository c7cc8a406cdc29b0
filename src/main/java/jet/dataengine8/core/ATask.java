/*
 * Lifecycle for engine tasks: execute moves a created task to processing and runs doTask on the
 * caller's thread or a new one, ending in success, error or cancel. State changes happen under a
 * private lock, while listener registration and event dispatch use the listener list's own
 * monitor, and the event of an end state is replayed to listeners added later. getResult turns
 * error, cancel and close states into exceptions before asking the subclass for its result. close
 * cancels running work, drops listeners and calls onClose.
 */
package jet.dataengine8.core;

import com.mirevo.util.JRLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JListenerContainer;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine.util.DSLog;
import jet.util.EngineErrorListener;

public abstract class ATask implements JListenerContainer, JCancelListener
{

	/**
	 * Holds one state code; volatile so that checks made outside the lock see the latest value.
	 */
	protected class TaskState
	{

		private volatile int code = STATE_CREATE;

		boolean isCreated( )
		{
			return code == STATE_CREATE;
		}

		boolean isReady( )
		{
			return code == STATE_READY;
		}

		boolean isProcessing( )
		{
			return code == STATE_PROCESSING;
		}

		boolean isCanceled( )
		{
			return code == STATE_CANCEL;
		}

		boolean isSuccess( )
		{
			return code == STATE_SUCCESS;
		}

		boolean isError( )
		{
			return code == STATE_ERROR;
		}

		boolean isClosed( )
		{
			return code == STATE_CLOSE;
		}

		void setCode( int code )
		{
			if ( this.code != code )
			{
				this.code = code;
			}
		}
	}

	/**
	 * Named after the concrete subclass, so log output shows which task kind wrote it.
	 */
	protected final DSLog log = DSLog.getDSLog( this.getClass( ).getName( ) );
	protected final String taskName;

	protected volatile TaskState state = new TaskState( );
	/**
	 * When true, execute runs the task on the caller's thread and returns only after it ends.
	 */
	protected boolean isSingleThread;
	/**
	 * Stays null in single-thread mode; getThreadList and error notification use it.
	 */
	protected Thread thread = null;
	protected Vector errorListenerContainer;

	protected Throwable exception;

	/**
	 * Guards every state transition; notifyAll after each change wakes any thread waiting on it.
	 */
	private Object lock = new Object();
	protected ATask( String name )
	{
		taskName = name;
	}

	private final List listeners = new LinkedList();
	protected QueryEvent queryEvent;

	protected CancelEvent cancelEvent;

	/**
	 * Only a created task runs: a closed task throws 1090, and any other state returns silently.
	 * The state becomes processing inside the lock before work starts, so a concurrent second call
	 * sees it and returns.
	 */
	public final void execute( ) throws DSException
	{
		synchronized( lock )
		{
			checkClose( );
			if ( isCreated( ) == false )
			{
				// it can not run more than one times
				return;
			}
			state.setCode(STATE_PROCESSING);
			lock.notifyAll( );
		}
		
		if ( isSingleThread )
		{
			runTask( );
		}
		else
		{
			thread = new Thread( new Runnable( ) {

				@Override
				public void run( )
				{
					runTask( );
				}

			} );
			thread.setName( taskName );
			// A priority that cannot be applied is logged as a warning and the thread still starts
			// at its default priority.
			if( threadPriority != -1 )
			{
				int priority = -1;
				try
				{
					priority = threadPriority;
					thread.setPriority( priority );
					if( JRLog.isTrace( 5 ) )
					{
						String message = "Thread name in data engine:"+thread.getName( ) + " set prioriy as: " +priority;
						JRLog.trace( 5, message );
					}
				}
				catch( Throwable t )
				{
					if ( log.isWarnEnabled( ) )
					{
						log.warn( 1147,
								new Object[]{thread.getName( )},
								t );
					}
				}
			}
			thread.start( );
		}
	}
	/**
	 * -1 means no priority was requested.
	 */
	private int threadPriority = -1;
	public void setThreadPriority( int priority )
	{
		this.threadPriority = priority;
	}
	/**
	 * Throwables from complete and from its listeners also land in the outer catch and are
	 * reported through error.
	 */
	private final void runTask( )
	{
		try
		{
			try
			{
				doTask( );
			}
			catch ( JRStopEngineException e )
			{
				// a stop request is treated as a normal completion
			}
			complete( new QueryEvent(this) );
		}
		catch ( Throwable e )
		{
			error( new QueryEvent(this, e));
		}
	}

	/**
	 * Applies only while processing; if the task was canceled or closed meanwhile, completion is
	 * dropped silently. Listeners are notified after the lock is released.
	 */
	private final void complete( QueryEvent queryEvent )
	{
		synchronized( lock )
		{
			if ( isProcessing( ) == false )
			{
				//this illegal state, so do nothing.
				return;
			}
			onComplete( );
			state.setCode(STATE_SUCCESS);
			lock.notifyAll( );
		}
		this.queryEvent = queryEvent;
		sendCompleteEvent( );
	}

	/**
	 * Calls onCancel directly rather than cancel, so no cancel event is sent; the task instead
	 * ends with the depended task's error event.
	 */
	protected final void dependTaskError( QueryEvent queryEvent )
	{
		try
		{
			cancelEvent = new CancelEvent(queryEvent==null?this:queryEvent.getError());
			onCancel( cancelEvent );
		}
		catch ( DSException e )
		{
			log.debug( "when the depend task fail, cancel current task fail.",
					e );
		}
		error( queryEvent == null ? new QueryEvent( this ) : queryEvent );
	}

	/**
	 * Unlike complete, this does not check the current state before switching to error.
	 */
	private final void error( QueryEvent queryEvent )
	{
		synchronized( lock )
		{
			onError( exception );
			state.setCode(STATE_ERROR);
			lock.notifyAll( );
		}
		
		exception = queryEvent.getError();
		this.queryEvent = queryEvent;
		sendErrorEvent( );
	}
	/**
	 * This cancel() method can be invoked many times; once the task has
	 * ended, it does nothing.
	 */
	@Override
	public final void cancel( CancelEvent cancelEvent ) throws DSException
	{
		synchronized( lock )
		{
			if ( isCreated( ) == false )
			{
				if ( isProcessing( ) == false )
				{
					//has been canceled? 
					return;
				}
				onCancel( cancelEvent );
			}
			state.setCode(STATE_CANCEL);
			lock.notifyAll( );
		}
		
		this.cancelEvent = cancelEvent;
		queryEvent = new QueryEvent(this);
		sendCancelEvent( );
	}

	/**
	 * Runs on the task's thread; throwing JRStopEngineException ends the task as a success.
	 */
	protected abstract void doTask( ) throws DSException, JRStopEngineException;

	// do nothing in default.
	protected void onComplete( )
	{

	}

	// do nothing in default.
	protected void onError( Throwable error )
	{

	}

	// do nothing in default.
	protected void onCancel( CancelEvent cancelEvent ) throws DSException
	{

	}

	protected abstract void onClose( ) throws DSException;

	@Override
	public final void addListener( JQueryListener listener )
	{
		// Adding and replaying happen under the same monitor as dispatch, so a listener is not
		// skipped between registration and an event being sent.
		synchronized( listeners )
		{
			listeners.add( listener );
			if ( isError( ) )
			{
				listener.error( queryEvent );
			}
			else if ( isSuccess( ) )
			{
				listener.complete( queryEvent );
			}
			else if( isCanceled( ) )
			{
				listener.cancel( queryEvent );
			}
		}
	}

	@Override
	public final void removeListener( JQueryListener listener )
	{
		synchronized( listeners )
		{
			listeners.remove( listener );
		}
	}

	/**
	 * Query listeners are told first, then each engine error listener with the task's thread, or
	 * the current thread in single-thread mode.
	 */
	protected void sendErrorEvent( )
	{
		synchronized( listeners )
		{
			for ( Iterator i = listeners.iterator( ); i.hasNext( );  )
			{
				JQueryListener queryListener = (JQueryListener) i.next( );
				queryListener.error( queryEvent );
			}
			if ( errorListenerContainer != null )
			{
				Thread notethread = this.thread == null
						? Thread.currentThread( )
						: this.thread;
				Throwable error = queryEvent.getError();
				for( Iterator it = errorListenerContainer.iterator( ); it.hasNext( ); )
				{
					EngineErrorListener listener = (EngineErrorListener) it.next( );
					listener.noteError( notethread, error, 1, "0" );
				}
			}
		}
	}

	private int safeQueryId( )
	{
		try
		{
			return getQueryId( );
		}
		catch ( DSException e )
		{
			assert false : "not expect the exception " + e;
			return -1;
		}
	}
	protected abstract int getQueryId( ) throws DSException;
	

	protected void sendCompleteEvent( )
	{
		synchronized( listeners )
		{
			for ( Iterator i = listeners.iterator( ); i.hasNext( );  ) 
			{
				JQueryListener queryListener = (JQueryListener) i.next( );
				queryListener.complete( queryEvent );
			}
		}
	}
	protected void sendCancelEvent( )
	{
		synchronized( listeners )
		{
			for ( Iterator i = listeners.iterator( ); i.hasNext( );  )
			{
				JQueryListener queryListener = (JQueryListener) i.next( );
				queryListener.cancel( queryEvent );
			}
		}
	}
	
	/**
	 * Checks run in the order error, cancel, close. For GroupQueryTask they run without the lock;
	 * for other tasks getCrroectResult runs while holding it, so state changes wait until the
	 * result is produced. An error wraps the stored exception's message and cause in 1085.
	 */
	public final Object getResult( ) throws DSException, JRStopEngineException
	{
		Object result;
		
		if ( this instanceof GroupQueryTask)
		{
			if ( isError( ) )
			{
				throw exception == null
						? new DSException( 1085 )
								: new DSException(1085,
						new Object[]{exception.getMessage( )},
						exception);
			}
			else if ( isCanceled( ) )
			{
				throw new JRStopEngineException( );
			}
			else if ( isClosed( ) )
			{
				throw new DSException( 1087 );
			}
			return getCrroectResult( );
		}
		else
		{
			synchronized( lock )
			{
				if ( isError( ) )
				{
					throw exception == null
							? new DSException( 1085 )
									: new DSException(1085,
							new Object[]{exception.getMessage( )},
							exception);
				}
				else if ( isCanceled( ) )
				{
					throw new JRStopEngineException( );
				}
				else if ( isClosed( ) )
				{
					throw new DSException( 1087 );
				}
				result = getCrroectResult( );
			}
			
		}
		
		return result;		
	}

	protected abstract Object getCrroectResult( ) throws DSException, JRStopEngineException;

	public final boolean isCreated( )
	{
		return state.isCreated( );
	}

	public final boolean isReady( )
	{
		return state.isReady( );
	}

	public final boolean isProcessing( )
	{
		return state.isProcessing( );
	}

	/**
	 * A closed task is not counted as ended.
	 */
	public final boolean isEnd( )
	{
		return isSuccess( ) || isCanceled( ) || isError( );
	}

	public final boolean isSuccess( )
	{
		return state.isSuccess( );
	}

	public final boolean isCanceled( )
	{
		return state.isCanceled( );
	}

	public final boolean isError( )
	{
		return state.isError( );
	}

	public final boolean isClosed( )
	{
		return state.isClosed( );
	}

	/**
	 * If the task is processing, it is canceled before being closed.
	 * 
	 * @throws DSException
	 */
	public final void close( ) throws DSException
	{
		if ( JRLog.isTrace( 6 )  )
		{
			log.externalDebug( 1021, new Object[]{taskName, "["+hashCode( )+"]"} );
		}
		synchronized( lock )
		{
			if ( isClosed( ) )
			{
				return;
			}
			if( isProcessing( ) )
			{
				onCancel( new CancelEvent(this) );
			}
			state.setCode( STATE_CLOSE );
			lock.notifyAll( );
			
		}
		synchronized( listeners )
		{
			listeners.clear( );
		}
		onClose( );
	}

	protected void checkClose( ) throws DSException
	{
		if ( isClosed( ) )
		{
			throw new DSException( 1090 );
		}
	}

	/**
	 * Codes are compared only for equality, so their numeric order carries no meaning.
	 */
	protected final static int STATE_CREATE = 0;
	protected final static int STATE_PROCESSING = 2;
	protected final static int STATE_READY = 1;
	protected final static int STATE_CANCEL = 4;
	protected final static int STATE_SUCCESS = 3;
	protected final static int STATE_ERROR = 5;
	protected final static int STATE_CLOSE = 6;
	/**
	 * Returns an empty array in single-thread mode or before execute starts a thread.
	 */
	public Thread[] getThreadList( )
	{
		if( thread == null )
		{
			return new Thread[0];
		}
		else
		{
			return new Thread[]{thread};
		}	
		
	}
	
}
