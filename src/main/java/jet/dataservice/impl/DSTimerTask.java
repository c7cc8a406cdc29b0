/*
 * Timer callee that re-runs one group query through the data engine each time it wakes, and keeps
 * its own next wake time.
 */
package jet.dataservice.impl;

import com.mirevo.util.JRLog;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.DataEngineImpl;

import timer.TimerCallee;

class DSTimerTask implements TimerCallee
{
	int groupQueryId = -1 ;
	long interval = 0 ;

	DataEngineImpl engine ;

	/**
	 * Next wake time: starts at the value given to the constructor, and each wakeUp advances it.
	 */
	long currentTimeMillis ;

	DSTimerTask(int groupQueryId, long currentTimeMillis,  long interval, DataEngineImpl engine)
	{
		this.groupQueryId = groupQueryId ;
		this.interval = interval ;

		this.engine =engine;
		
		this.currentTimeMillis = currentTimeMillis ;
	}

	public synchronized long getWakenTime()
	{
		return currentTimeMillis ;
	}

	/**
	 * The next wake time is set before the query runs, so a DSException from reExecuteQuery is
	 * only logged and the task stays scheduled; e.g. woken at 10000 with interval 5000, the next
	 * wake is 15000.
	 */
	public synchronized void wakeUp(long currentTimeMillis)
	{
		this.currentTimeMillis = currentTimeMillis + interval ;

		try 
		{
			engine.reExecuteQuery(groupQueryId) ;

			if( JRLog.isTrace( 6 ))
			{
				JRLog.trace(6, "After DSTimer calls reExceuteQuery method in DataEngine" + ", group query id: " + groupQueryId + " current systime(Date): " + new Date(System.currentTimeMillis())) ;
			}
		} 
		catch (DSException e) 
		{
			if( JRLog.isError( 2))
			{
				JRLog.error(2, e ) ;
			}
		}
	}

	public boolean isMultipleWaken()
	{
		return true ;
	}

	public String toString()
	{
		return "DSTimerTask group query id: " + groupQueryId + " first execution time(Date): " + new Date(currentTimeMillis) + " interval(ms): " + interval ;
	}
}
