/*
 * Extends a timer with a table that maps each group query id to its DSTimerTask, so the id alone
 * is enough to find a task and take it off the timer.
 */
package jet.dataservice.impl;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

import timer.Timer;

/**
 * Timer holding the re-execution tasks of group queries.
 * 
 */
class DSTimer extends Timer
{
	/**
	 * Tasks container.
	 */
	private Hashtable tasks = new Hashtable() ;
	
	public DSTimer()
	{
		super(false) ;
		setThreadEnable(false) ;
	}

	/**
	 * A second task for the same id replaces the first in the table; the id is boxed because
	 * Hashtable keys must be objects.
	 */
	void registerTask(int groupQueryId,  DSTimerTask task)
	{
		tasks.put(new Integer(groupQueryId), task) ;
	}
	
	void cancelTask(int groupQueryId)
	{
		removeCallee( (DSTimerTask)tasks.get(new Integer(groupQueryId))) ;
		
		if( JRLog.isTrace(5))
		{
			JRLog.trace(5,"DSTimer close timer task, group query id:" + groupQueryId ) ;
		}
	}

	void clear()
	{
		this.tasks.clear() ;
		
		super.destroy() ;
		
		if( JRLog.isTrace(5))
		{
			JRLog.trace(5,"DSTimer clear!") ;
		}
	}
}
