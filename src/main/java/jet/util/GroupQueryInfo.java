/*
 * Mutable holder for one group query's state: its ID, running and finished flags, and the thread
 * running it, with plain accessors and a toString for trace output. The two flags are set
 * independently, so nothing keeps them consistent.
 */
package jet.util;

public class GroupQueryInfo {
	int queryID;
	boolean isRunning;
	boolean isFinished;
	/**
	 * Null until setThread is called.
	 */
	Thread thread = null;
	
	public void setQueryID(int queryID) {this.queryID = queryID;}
	public int getQueryID() {return this.queryID;}
	public void setIsRunning(boolean isRunning) {this.isRunning = isRunning;}
	public boolean getIsRunning() {return this.isRunning;}
	public void setIsFinished(boolean isFinished) {this.isFinished = isFinished;}
	public boolean getIsFinished() {return this.isFinished;}
	public void setThread(Thread thread) {this.thread = thread;}
	public Thread getThread() {return this.thread;}
	
	@Override
	public String toString() {
		return new StringBuffer()
		    .append("GroupQuery queryID=").append(queryID)
		    .append("; isRunning=").append(isRunning)
		    .append("; isFinished=").append(isFinished)
		    .append("; thread=").append(thread)
		    .toString( );
	}
}
