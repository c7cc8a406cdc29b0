/*
 * Shared base for query engines that run against a live query or procedure and can be cancelled
 * while they work. A cancel call is passed to whichever database object the engine holds, then to
 * an optional listener, and leaves a flag that subclasses check through tryCanceled to abort their
 * own steps. Closing releases the inherited resources and the engine, then fails if execute never
 * marked the work finished. Two helpers narrow generic expressions to set or tuple expressions
 * before use.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.CancelActionException;

import java.sql.SQLException;

import jet.connect.DbQuery;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.DynamicQueryEngine;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.universe.engine.UProcedureEngine;
import jet.universe.engine.UQueryEngine;

public abstract class ADynamicQueryEngine extends AQueryEngine implements DynamicQueryEngine {
	/**
	 * Set by cancel and read by tryCanceled, isCanceled and subclasses to stop work.
	 */
	private boolean				canceled	= false;
	private boolean				breakDown 	= false;

	
	private JCancelListener cancel;

	
	//for Universe
	protected UQueryEngine engine;
	
	public ADynamicQueryEngine( DynamicQueryInfo info ) {
		super( info );

		assert info != null : "query info is null";
		
	}
	
	public void cancel( CancelEvent cancel ) throws DSException {
		assert cancel!=null:"dynamic engine cancel event was null";
		// A procedure engine is cancelled through its procedure; any other engine through its
		// query, when one exists yet.
		if(engine instanceof UProcedureEngine){
			this.canceled = ((UProcedureEngine)engine).getDbProcedure().cancel();
		}else{
			if(engine!=null){
				DbQuery query = engine.getDBQuery();
				if(query!=null)
				{
					this.canceled = query.cancel(cancel);
				}
			}
		}
		// The listener hears about the cancel after the database side has been asked to stop.
		if(this.cancel!=null)
		{
			this.cancel.cancel(cancel);
		}
		this.cancelEvent = cancel;
		// Whatever the driver's cancel returned, the engine is marked cancelled from here on.
		setCanceled( true );
	}
	
	/**
	 * Meant to be called between processing steps: once cancelled, it tells the listener again
	 * using the stored event and unwinds with a CancelActionException.
	 */
	protected void tryCanceled()throws DSException
	{
		if(isCanceled())
		{
			if(getCancelListener()!=null)
			{
				this.getCancelListener().cancel(cancelEvent);
			}
			throw new CancelActionException("cancel event performed");
		}
	}
	
	protected boolean isBreakDown() {
		return breakDown;
	}

	protected void setBreakDown( boolean breakDown ) {
		this.breakDown = breakDown;
	}
	
	private void checkNotCanceled() throws DSException {
		if( isCanceled( ) )
			throw new DSException( 2600 , new Object[]{"action canceled, calling error"} );
	}
	
	public void close() throws DSException {
		
		// Resources are released before the finished check, so they are freed even when this
		// method then throws.
		closeResource();
		
		if(engine!=null)
		{
			try
			{
				engine.end();
			}
			catch (SQLException e)
			{
				// An error from ending the engine is only logged so the finished check still runs.
				log.debug("close engine error",e);
			}
		}
	
		// The 2602 error is raised whenever execute had not set isFinished, even after a cancel.
		if(!isFinished)
		{
			log.info(2600, new Object[]{"execute not finished"});
			throw new DSException(2602, new Object[]{"execute not finished"});
		}
		
	}
	
	protected ISetExpression getSetExpression( IExpression set ) {
		
		
		
		if( set != null ) {
			// With assertions disabled only the cast below checks the type, and a wrong kind fails
			// with a ClassCastException.
			assert set instanceof ISetExpression : "local set exp typ error, must be Set exp " + set.toString( );
			assert !ExpressionToolKit.containedTupleExp( set ) : "local set exp can not contain tuple exp : " + set.toString( );
			return ( ISetExpression ) set;
		} else {
			log.debug( "set exp was null" );
			return null;
		}
	}
	
	protected ITupleExpression getFilterExpression( IExpression filter ) {
		
		if( filter != null ) {
			assert filter instanceof ITupleExpression :"local condition exp typ error, must be Tuple exp : " + filter.toString( );
			return ( ITupleExpression ) filter;
		} else {
			log.debug( "filter exp was null" );
			return null;
		}
	}
	
	public boolean isCanceled() {
		return canceled;
	}
	
	public void setCanceled( boolean c ) {
		this.canceled = c;
	}

	public JCancelListener getCancelListener() {
		return cancel;
	}

	public void setCancelListener( JCancelListener cancel ) {
		this.cancel = cancel;
	}
	
	public void setSQLStatement( String sql ) {
		this.fetchMessage.setSqlStatement( sql );
	}
}
