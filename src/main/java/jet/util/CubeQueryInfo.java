package jet.util;

/**
 * Plain holder for a cube query's id, run state and thread, for the report of what an engine does.
 */
public class CubeQueryInfo {
	int queryID;
	boolean isRunning;
	boolean isFinished;
	Thread thread = null;

	public void setQueryID(int queryID) {this.queryID = queryID;}
	public void setIsRunning(boolean isRunning) {this.isRunning = isRunning;}
	public void setIsFinished(boolean isFinished) {this.isFinished = isFinished;}
	public void setThread(Thread thread) {this.thread = thread;}

	@Override
	public String toString() {
		// A thread never set prints as null.
		return new StringBuffer()
		    .append("CubeQuery queryID=").append(queryID)
		    .append("; isRunning=").append(isRunning)
		    .append("; isFinished=").append(isFinished)
		    .append("; thread=").append(thread)
		    .toString( );
	}
}
