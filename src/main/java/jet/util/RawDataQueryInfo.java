package jet.util;

/**
 * Plain holder for a raw data query's id, run state and thread, for the report of what an engine does.
 */
public class RawDataQueryInfo {
	int queryID;
	boolean isRunning;
	Thread thread = null;

	public void setQueryID(int queryID) {this.queryID = queryID;}
	public void setIsRunning(boolean isRunning) {this.isRunning = isRunning;}

	public void setThread(Thread thread) {this.thread = thread;}

	@Override
	public String toString() {
		return new StringBuffer()
		    .append("RawDataQuery queryID=").append(queryID)
		    .append("; isRunning=").append(isRunning)
		    .append("; thread=").append(thread)
		    .toString( );
	}
}
